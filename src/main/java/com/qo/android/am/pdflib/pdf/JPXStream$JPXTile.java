/*
 * Holds one tile's bounds, layer and decomposition counts, progression position fields and
 * per-component records, none of which the constructor sets.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXTile
{
    int comp;
    boolean init;
    int layer;
    int maxNDecompLevels;
    int multiComp;
    int nLayers;
    int precinct;
    int progOrder;
    int res;
    JPXStream$JPXTileComp[] tileComps;
    int x0;
    int x1;
    int y0;
    int y1;
    
    JPXStream$JPXTile() {
        super();
    }
}
