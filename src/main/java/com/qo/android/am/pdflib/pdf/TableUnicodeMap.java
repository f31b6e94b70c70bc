/*
 * Maps Unicode code points to byte strings of a named encoding, using a table read from a text
 * file or a given array of ranges. mapUnicode first does a binary search over ranges by start
 * value and then scans eMaps linearly. That search assumes ranges are sorted by start, and parse
 * adds them in file order without sorting. An unmapped value yields an empty array.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

class TableUnicodeMap extends UnicodeMap
{

    /**
     * Empty map for parse to fill; its output is reported as non-Unicode.
     */
    TableUnicodeMap(String encodingNameA)
    {
        super(encodingNameA);
        unicodeOut = false;
        ranges = new Vector();
        eMaps = new Vector();
    }

    TableUnicodeMap(String encodingNameA, boolean unicodeOutA, TableUnicodeMap$UnicodeMapRange map[])
    {
        super(encodingNameA);
        unicodeOut = unicodeOutA;
        ranges = new Vector();
        for (int i = 0; i < map.length; i++)
            ranges.add(map[i]);

        // A null eMaps makes mapUnicode skip the extended-code lookup.
        eMaps = null;
    }

    /**
     * Returns null when no file is found for the encoding or reading fails; bad lines are reported
     * and skipped.
     */
    static TableUnicodeMap parse(String encodingName)
    {
        RandomAccessFile f;
        TableUnicodeMap map;
        f = GlobalParams.obj.getUnicodeMapFile(encodingName);
        if (f == null)
        {
            PDFError.error(-1, (new StringBuilder("Couldn't find unicodeMap file for the '")).append(encodingName).append("' encoding").toString());
            return null;
        }
        map = new TableUnicodeMap(encodingName);
        try
        {
            int lineNo = 1;
            while (true) 
            {
                String line = f.readLine();
                if (line == null)
                    break;
                StringTokenizer tok = new StringTokenizer(line, " \t\r\n");
                if (tok.countTokens() >= 2)
                {
                    String tok1 = tok.nextToken();
                    String tok2 = tok.nextToken();
                    String tokA;
                    // three tokens: start, end, code; two tokens: start and code
                    if (tok.hasMoreTokens())
                    {
                        tokA = tok2;
                        tok2 = tok.nextToken();
                    }
                    else
                        tokA = tok1;
                    // Output length comes from the hex digit count; for example "0041" gives 2
                    // bytes.
                    int nBytes = tok2.length() / 2;
                    // Codes of up to 4 bytes fit an int and become ranges. "0020 007e 20" maps
                    // 0x20 through 0x7e to one-byte codes 0x20 onward, and a two-token line "00a0
                    // a0" becomes a range of one value.
                    if (nBytes <= 4)
                        try
                        {
                            int u0 = Integer.parseInt(tok1, 16);
                            int u1 = Integer.parseInt(tokA, 16);
                            int f0 = Integer.parseInt(tok2, 16);
                            map.ranges.add(new TableUnicodeMap$UnicodeMapRange(u0, u1, f0, nBytes));
                        }
                        catch (NumberFormatException e)
                        {
                            PDFError.error(-1, (new StringBuilder("Bad line (")).append(lineNo).append(") in unicodeMap file for the '").append(encodingName).append("' encoding").toString());
                        }
                    else
                        try
                        {
                            // Longer codes are kept only from two-token lines; three-token lines
                            // with long codes are dropped without an error.
                            if (tokA == tok1)
                            {
                                byte code[] = new byte[nBytes];
                                int u = Integer.parseInt(tok1, 16);
                                // Splits the hex string into bytes two digits at a time; 10 digits
                                // give 5 bytes.
                                for (int i = 0; i < nBytes; i++)
                                    code[i] = (byte) Integer.parseInt(tok2.substring(i * 2, i * 2 + 2), 16);

                                map.eMaps.add(new TableUnicodeMap$UnicodeMapExt(u, code));
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            PDFError.error(-1, (new StringBuilder("Bad line (")).append(lineNo).append(") in unicodeMap file for the '").append(encodingName).append("' encoding").toString());
                        }
                } else
                {
                    // Lines with fewer than two tokens, blank lines included, are reported as bad.
                    PDFError.error(-1, (new StringBuilder("Bad line (")).append(lineNo).append(") in unicodeMap file for the '").append(encodingName).append("' encoding").toString());
                }
                lineNo++;
            }
            f.close();
            return map;
        }
        catch (IOException e)
        {
            PDFError.error(-1, e.getMessage());
        }
        return null;
    }

    @Override
    boolean isUnicode()
    {
        return unicodeOut;
    }

    /**
     * The search leaves a at the last range whose start is at most u, and the value is used only
     * if u is also at most that range's end. With a range of 0x20 to 0x7e, code 0x20 and 1 byte,
     * u=0x41 maps to 0x20 + (0x41 - 0x20) = 0x41.
     */
    @Override
    byte[] mapUnicode(int u)
    {
        byte buf[];
        int j;
        int size = ranges.size();
        if (size > 0 && u >= ((TableUnicodeMap$UnicodeMapRange)ranges.elementAt(0)).start)
        {
            int a = 0;
            int b = size;
            while (b - a > 1) 
            {
                int m = (a + b) / 2;
                if (u >= ((TableUnicodeMap$UnicodeMapRange)ranges.elementAt(m)).start)
                    a = m;
                else
                if (u < ((TableUnicodeMap$UnicodeMapRange)ranges.elementAt(m)).start)
                    b = m;
            }
            TableUnicodeMap$UnicodeMapRange map = (TableUnicodeMap$UnicodeMapRange)ranges.elementAt(a);
            if (u <= map.end)
            {
                buf = new byte[map.nBytes];
                j = map.code + (u - map.start);
                // Writes j big-endian, lowest byte last.
                for (int i = map.nBytes - 1; i >= 0; i--)
                {
                    buf[i] = (byte)(j & 0xff);
                    j >>= 8;
                }

                return buf;
            }
        }
        if (eMaps != null)
        {
            for (j = 0; j < eMaps.size(); j++)
            {
                TableUnicodeMap$UnicodeMapExt eMap = (TableUnicodeMap$UnicodeMapExt)eMaps.elementAt(j);
                if (eMap.u == u)
                    return eMap.code;
            }

        }
        return new byte[0];
    }

    private static final int maxExtCode = 16;
    private boolean unicodeOut;
    private Vector ranges;
    private Vector eMaps;

}
