/*
 * Holds an image's size, offsets, tile size, tile-grid counts and tile array. The constructor sets
 * none of them, so numbers start at zero and tiles is null.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXImage
{
    int nComps;
    int nXTiles;
    int nYTiles;
    JPXStream$JPXTile[] tiles;
    int xOffset;
    int xSize;
    int xTileOffset;
    int xTileSize;
    int yOffset;
    int ySize;
    int yTileOffset;
    int yTileSize;
    
    JPXStream$JPXImage() {
        super();
    }
}
