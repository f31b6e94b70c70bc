/*
 * Holds one tile component's bounds, sampling, code-block and quantisation settings, sample
 * buffers and resolution levels. Nothing is set by the constructor, so arrays start null and
 * numbers start at zero.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXTileComp
{
    int[] buf;
    int cbH;
    int cbW;
    int codeBlockH;
    int codeBlockStyle;
    int codeBlockW;
    int[] data;
    int dsH;
    int dsW;
    int hSep;
    int nDecompLevels;
    int nQuantSteps;
    int precision;
    int[] quantSteps;
    int quantStyle;
    JPXStream$JPXResLevel[] resLevels;
    boolean sgned;
    int style;
    int transform;
    int vSep;
    int w;
    int x0;
    int x1;
    int y0;
    int y1;
    
    JPXStream$JPXTileComp() {
        super();
    }
}
