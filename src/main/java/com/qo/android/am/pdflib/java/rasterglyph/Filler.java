/*
 * Holds the scratch buffers EdgeSet renders into: in array mode counters is a dense row-major
 * grid, and in list mode counters, links and xLocs are parallel node arrays with the row heads
 * first. renderedToArray tells which layout the last render used.
 */
package com.qo.android.am.pdflib.java.rasterglyph;

public class Filler
{

    private static final int SIZE_RENDERARRAYS = 4000;
    public int counters[];
    public int links[];
    public short xLocs[];
    public int renderHeight;
    public boolean renderedToArray;

    public void fill(EdgeSet edgeSet, Object target, int glyph, int x, int y, int baseline, int width, int height, int targetResolution, boolean antiAlias)
    {
    }

    public void fill(int array[], int value)
    {
    }

    public void fill(int array[], int value, int start, int length)
    {
    }

    public void fill(short array[], short value)
    {
    }

    public void fill(short array[], short value, int start, int length)
    {
    }

    public Filler()
    {
        counters = new int[SIZE_RENDERARRAYS];
        links = new int[SIZE_RENDERARRAYS];
        xLocs = new short[SIZE_RENDERARRAYS];
    }

    /**
     * Grows all three arrays by 1000 entries together and copies their contents, so node indices
     * stay valid and the lengths stay equal.
     */
    public void growArrays()
    {
        int newLength = links.length + 1000;
        int newInts[] = new int[newLength];
        System.arraycopy(links, 0, newInts, 0, links.length);
        links = newInts;
        short newShorts[] = new short[newLength];
        System.arraycopy(xLocs, 0, newShorts, 0, xLocs.length);
        xLocs = newShorts;
        newInts = new int[newLength];
        System.arraycopy(counters, 0, newInts, 0, counters.length);
        counters = newInts;
    }
}
