package com.qo.android.am.pdflib.pdf;

// Picks a char-array table for a given key; returns null when the key is not known.
class CmapToCidTableC1
{
    public static char[][] getCmapToCidTable(final String fontName) 
    {
        char[][] encodingMap = null; 
        if (fontName.equals("")) 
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
        
        return encodingMap;
    }
}
