/*
 * Encodes a code point as UTF-8 in 1 to 4 bytes, depending on its range, and returns an empty
 * array above 0x10FFFF. For example, u=0xE9 gives (0xE9>>6)+192 = 0xC3 and (0xE9&63)+128 = 0xA9.
 */
package com.qo.android.am.pdflib.pdf;

class UTF8UnicodeMap extends UnicodeMap
{

    UTF8UnicodeMap()
    {
        super("UTF-8");
    }

    @Override
    boolean isUnicode()
    {
        return true;
    }

    @Override
    byte[] mapUnicode(int u)
    {
        if (u <= 127)
        {
            byte s1[];
            s1 = new byte[1];
            s1[0] = (byte)u;
            return s1;
        }
        if (u <= 2047)
        {
            byte s2[];
            s2 = new byte[2];
            s2[0] = (byte)((u >> 6) + 192);
            s2[1] = (byte)((u & 63) + 128);
            return s2;
        }
        if (u <= 65535)
        {
            byte s3[];
            s3 = new byte[3];
            s3[0] = (byte)((u >> 12) + 224);
            s3[1] = (byte)((u >> 6 & 63) + 128);
            s3[2] = (byte)((u & 63) + 128);
            return s3;
        }
        if (u <= 1114111)
        {
            byte s4[];
            s4 = new byte[4];
            s4[0] = (byte)((u >> 18) + 240);
            s4[1] = (byte)((u >> 12 & 63) + 128);
            s4[2] = (byte)((u >> 6 & 63) + 128);
            s4[3] = (byte)((u & 63) + 128);
            return s4;
        } else
        {
            return new byte[0];
        }
    }
}
