/*
 * Maps a font name to a small table of character arrays by testing the name against a chain of
 * string comparisons in one static method; the class keeps no state and needs no call order.
 */
package com.qo.android.am.pdflib.pdf;

class CmapToCidTableC1
{
    private static final String ETenms_B5_H = "";
    private static final String ETenms_B5_V = "";
    
    private static final String ETen_B5_H = "";
    private static final String ETen_B5_V = "";

    // Picks a char-array table for a given key; returns null when the key is not known.
    public static char[][] getCmapToCidTable(final String fontName) 
    {
        // Starts as null, so a name that passes every comparison untouched reaches the return with
        // no table.
        char[][] encodingMap = null; 
        // Calling equals on the argument means a null name throws NullPointerException rather than
        // yielding null; tests run top to bottom and the first matching branch wins.
        if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            // This branch yields two rows where the branch above yields one, so a caller should
            // check the table's length before reading a second row.
            encodingMap = new char[][] {"".toCharArray(),
            							"".toCharArray() };
                                          
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray(), 
        			   					"".toCharArray() };

        }
        else if (fontName.equals("")) {
            encodingMap = new char[][] {"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray(), 
        			   					"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray(), 
        			   					"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray() };
        }
        else if (fontName.equals("")) 
        {
            encodingMap = new char[][] {"".toCharArray(), 
        			   					"".toCharArray() };
        }
        
        // Each call builds fresh arrays through toCharArray, so a caller may change the result
        // without affecting later calls.
        return encodingMap;
    }
}
