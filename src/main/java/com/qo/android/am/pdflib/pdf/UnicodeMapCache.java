/*
 * Keeps up to four unicode maps in most-recently-used order. A hit moves the map to slot 0 and
 * shifts the maps before it down by one. A miss parses a table file, puts the result at the front
 * and drops slot 3. A failed parse is not cached, so it is tried again on every call.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Arrays;

class UnicodeMapCache
{

    UnicodeMapCache()
    {
        cache = new UnicodeMap[4];
        Arrays.fill(cache, null);
    }

    UnicodeMap getUnicodeMap(String encodingName)
    {
        if (cache[0] != null && cache[0].match(encodingName))
            return cache[0];
        for (int i = 1; i < 4; i++)
            if (cache[i] != null && cache[i].match(encodingName))
            {
                UnicodeMap map = cache[i];
                while (i > 0)
                {
                    cache[i] = cache[i - 1];
                    i--;
                }
                cache[0] = map;
                return map;
            }

        // Every miss is loaded through TableUnicodeMap.parse.
        UnicodeMap map = TableUnicodeMap.parse(encodingName);
        if (map != null)
        {
            for (int j = 4 - 1; j > 0; j--)
                cache[j] = cache[j - 1];

            cache[0] = map;
            return map;
        } else
        {
            return null;
        }
    }

    private static final int size = 4;
    UnicodeMap cache[];

}
