/*
 * Undoes PDF stream predictors one row at a time, so callers can read decoded bytes with getChar
 * or peek with lookChar. The constructor checks the sizes and allocates predLine. Each refill
 * through getNextLine reads one raw row from str and decodes it in place. predLine keeps its
 * contents between rows, so while the next row is decoded it still holds the previous row as the
 * "above" reference. Its first pixBytes slots are never written and stay zero, acting as the left
 * neighbour of the first pixel.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Arrays;

class StreamPredictor
{

    StreamPredictor(PDFStream refStr, int predictor, int width, int nComps, int nBits)
    {
        str = refStr;
        this.predictor = predictor;
        this.width = width;
        this.nComps = nComps;
        this.nBits = nBits;
        ok = false;
        nVals = this.width * this.nComps;
        // Rejects non-positive sizes and any product that would overflow an int, leaving ok false
        // and predLine unallocated.
        if (this.width <= 0 || this.nComps <= 0 || this.nBits <= 0 || this.nComps >= 0x7fffffff / this.nBits || this.width >= 0x7fffffff / this.nComps / this.nBits || nVals * this.nBits + 7 < 0)
            return;
        // Bytes per pixel, rounded up; for example 3 components of 8 bits give (24+7)>>3 = 3.
        pixBytes = this.nComps * this.nBits + 7 >> 3;
        // Row data bytes plus pixBytes leading zero slots; a width of 10 with 3 eight-bit
        // components gives 30 + 3 = 33.
        rowBytes = (nVals * this.nBits + 7 >> 3) + pixBytes;
        if (rowBytes <= 0)
        {
            return;
        } else
        {
            predLine = new int[rowBytes];
            // Marks the row as used up, so the first getChar or lookChar loads a row.
            predIdx = rowBytes;
            ok = true;
            return;
        }
    }

    /**
     * Returns false only when the stream ends before the first data byte of the row (or before the
     * PNG filter byte). A row cut short after some bytes still returns true, and its remaining
     * slots keep the previous row's values.
     */
    private boolean getNextLine()
    {
        // Sliding window over the previous row: after each shift up[pixBytes] holds the byte one
        // pixel up and to the left, which the Paeth case uses.
        int up[] = new int[Math.max(pixBytes, nComps) + 1];
        int i = predictor;
        // PNG predictors: each row starts with its own filter type byte
        if (predictor >= 10)
        {
            i = str.getRawChar();
            if (i == -1)
                return false;
            // Maps PNG filter types 0 to 4 onto cases 10 to 14; type 0 (10) falls to the default
            // raw copy.
            i += 10;
        }
        Arrays.fill(up, 0);
        int idx = pixBytes;
        boolean exit = false;
        for (; idx < rowBytes; idx++)
        {
            for (int k = pixBytes; k > 0; k--)
                up[k] = up[k - 1];

            up[0] = predLine[idx];
            int c = str.getRawChar();
            if (c == -1)
            {
                if (idx > pixBytes)
                    break;
                exit = true;
                break;
            }
            switch (i)
            {
                case 11: // '\013'
                    // Sub: add the byte one pixel to the left in the same row.
                    predLine[idx] = predLine[idx - pixBytes] + c & 0xff;
                    break;

                case 12: // '\f'
                    // Up: predLine[idx] still holds the previous row's byte at this position.
                    predLine[idx] = predLine[idx] + c & 0xff;
                    break;

                case 13: // '\r'
                    // Average of left and above, rounded down, then add c.
                    predLine[idx] = (predLine[idx - pixBytes] + predLine[idx] >>> 1) + c & 0xff;
                    break;

                // Paeth: chooses the neighbour nearest a+b-cc, preferring a and then b on ties.
                // For a=10, b=20, cc=15, p=15, so pa=5, pb=5, pc=0 and cc wins.
                case 14: // '\016'
                    int a = predLine[idx - pixBytes];
                    int b = predLine[idx];
                    int tmp;
                    int cc = tmp = up[pixBytes];
                    tmp = a + b - tmp;
                    int pa = tmp - a;
                    if (pa < 0)
                        pa = -pa;
                    int pb = tmp - b;
                    if (pb < 0)
                        pb = -pb;
                    int pc = tmp - cc;
                    if (pc < 0)
                        pc = -pc;
                    if (pa <= pb && pa <= pc)
                        predLine[idx] = a + c & 0xff;
                    else
                    if (pb <= pc)
                        predLine[idx] = b + c & 0xff;
                    else
                        predLine[idx] = cc + c & 0xff;
                    break;

                default:
                    // Without a PNG filter the byte is stored as read; TIFF predictor 2 is undone
                    // on the whole row below.
                    predLine[idx] = c;
                    break;
            }
        }

        if (exit)
            return false;
        // TIFF predictor 2: horizontal differencing
        if (predictor == 2)
            if (nBits == 1)
            {
                // Each byte is XORed with the bit stream shifted right by nComps, with inBuf
                // carrying the bits of the preceding byte.
                int inBuf = predLine[pixBytes - 1];
                for (int k = pixBytes; k < rowBytes; k += 8)
                {
                    inBuf = inBuf << 8 | predLine[k];
                    predLine[k] = (predLine[k] ^ inBuf >>> nComps) & 0xff;
                }

            } else
            if (nBits == 8)
            {
                // Adds the same component of the previous pixel; for the first pixel that is a
                // zero leading slot.
                for (int k = pixBytes; k < rowBytes; k++)
                    predLine[k] = predLine[k] + predLine[k - nComps] & 0xff;

            } else
            {
                // Unpacks each nBits sample, keeps a running sum per component in up[c], and
                // repacks the sums into predLine in place. The write position pw never passes the
                // read position pr.
                Arrays.fill(up, 0);
                int inputMask = (1 << nBits) - 1;
                int pr = pixBytes;
                int inBuf = 0;
                int inBits = 0;
                int outBuf = 0;
                int outBits = 0;
                int pw = pr;
                for (int x = 0; x < width; x++)
                {
                    for (int c = 0; c < nComps; c++)
                    {
                        if (inBits < nBits)
                        {
                            inBuf = inBuf << 8 | predLine[pr] & 0xff;
                            inBits += 8;
                            pr++;
                        }
                        // Masking with inputMask keeps each sum within nBits, so it wraps as in
                        // unsigned arithmetic.
                        up[c] = up[c] + (inBuf >> inBits - nBits) & inputMask & 0xff;
                        inBits -= nBits;
                        outBuf = outBuf << nBits | up[c];
                        outBits += nBits;
                        if (outBits >= 8)
                        {
                            predLine[pw] = outBuf >> outBits - 8 & 0xff;
                            outBits -= 8;
                            pw++;
                        }
                    }

                }

                // Flushes leftover bits, left-aligned, and fills the low bits of the final byte
                // from inBuf.
                if (outBits > 0)
                {
                    predLine[pw] = (outBuf << 8 - outBits) + ((1 << 8 - outBits) - 1 & inBuf) & 0xff;
                }
            }
        // Restarts reading at the first data byte, after the leading zero slots.
        predIdx = pixBytes;
        return true;
    }

    int getBits()
    {
        return nBits;
    }

    int getChar()
    {
        // Returns the next decoded byte, loading a new row once predIdx reaches rowBytes; returns
        // -1 at the end of the stream.
        if (predIdx >= rowBytes && !getNextLine())
            return -1;
        else
            return predLine[predIdx++];
    }

    int[] getPredLine()
    {
        // Returns the live row buffer, including its pixBytes leading slots.
        return predLine;
    }

    int getPredictorValue()
    {
        return predictor;
    }

    boolean isOk()
    {
        return ok;
    }

    int lookChar()
    {
        // Same as getChar but leaves predIdx where it is.
        if (predIdx >= rowBytes && !getNextLine())
            return -1;
        else
            return predLine[predIdx];
    }

    private PDFStream str;
    private int predictor;
    private int width;
    private int nComps;
    private int nBits;
    private int nVals;
    private int pixBytes;
    private int rowBytes;
    private boolean ok;
    private int predLine[];
    private int predIdx;
}
