/*
 * Turns packed outline byte streams for a set of glyphs into per-glyph offsets and bounds, then
 * scan-converts one glyph at a time into coverage sums held in a Filler. The bytes are loaded
 * whole or in chunks through setInfo. The chunked form calls parseEdges once the last byte
 * arrives, which fills indexes, xStarts and the inherited Ws and Hs. render then chooses between a
 * dense counter grid for small targets and sorted per-row linked lists for larger ones; both
 * renderers walk the same deltas from indexes[glyph] to indexes[glyph + 1]. One output cell spans
 * getScaleDenom source units on each axis.
 */
package com.qo.android.am.pdflib.java.rasterglyph;

public class EdgeSet extends WHSet
{

    /**
     * Marker byte in the stream: the two bytes after it form a signed big-endian 16-bit delta.
     * parseEdges rewrites markers inside contours to 0 but leaves jump markers between contours as
     * EXTENSION, so the renderers test for 0 on segment deltas and for EXTENSION on jumps.
     */
    public static final int EXTENSION = -128;
    private static final int UPS_JUMP = 1;
    private static final int UPS_INFLECTION = 2;
    private static final int UPS_CHANGECURVE = 4;
    /**
     * Per-glyph horizontal shift, the negated smallest x reached, so adding it puts the leftmost
     * point at x 0.
     */
    public short xStarts[];
    /**
     * Packed outlines for all glyphs as pairs of signed byte deltas (dx, dy), each possibly
     * widened by a marker byte. A contour runs until the point returns to its start, and every
     * contour after a glyph's first is preceded by a jump pair.
     */
    public byte deltaXYs[];
    /**
     * Byte offset where each glyph begins in deltaXYs; it has count + 1 entries so that
     * indexes[glyph + 1] is always the end of that glyph's bytes.
     */
    public int indexes[];
    private static final int WH_RENDERTOARRAY = 20;
    public int curEdgeIndex;
    /**
     * Number of bytes the chunked setInfo has copied so far; 0 means the next chunk starts a new
     * buffer.
     */
    public int curEdgeByteOffset;
    public short palIndexes[];
    public short numberObjects[];
    public short firstObject[];
    public short blockIDs[];

    public EdgeSet()
    {
        construct();
    }

    public EdgeSet(int capacity)
    {
        super(capacity);
        construct();
    }

    private void construct()
    {
        curEdgeIndex = 0;
        curEdgeByteOffset = 0;
    }

    /**
     * Returns how far value * multiplier must rise to reach the next multiple of denom at or above
     * it. With multiplier 1 and denom 3: value 7 has remainder 1 and gives 2 (7 to 9); value -7
     * has remainder -1 in Java and gives 1 (-7 to -6); value 6 gives 0.
     */
    private int getBaselineAdjustment(int value, int multiplier, int denom)
    {
        int remainder = (value * multiplier) % denom;
        return remainder > 0 ? denom - remainder : -remainder;
    }

    /**
     * When resolution is a whole multiple of targetResolution, the result is that multiple, and
     * equal resolutions give 2, matching getScaleNum's 2. Otherwise it is getScaleNum's value
     * times resolution divided by targetResolution, rounded up: 400 and 300 give num 54000 / 400 =
     * 135 and denom (135 * 400 + 299) / 300 = 180.
     */
    public static final int getScaleDenom(int resolution, int targetResolution)
    {
        if (resolution % targetResolution == 0)
            return targetResolution == resolution ? 2 : resolution / targetResolution;
        return ((targetResolution * 180) / resolution * resolution + (targetResolution - 1)) / targetResolution;
    }

    /**
     * Paired with getScaleDenom: 1 for whole multiples, 2 for equal resolutions, otherwise a
     * truncated quotient, e.g. 135 for 400 and 300.
     */
    public static final int getScaleNum(int resolution, int targetResolution)
    {
        if (resolution % targetResolution == 0)
            return targetResolution == resolution ? 2 : 1;
        return (targetResolution * 180) / resolution;
    }

    /**
     * Also resets the chunk cursor, so the next chunked setInfo allocates fresh arrays. It must
     * run before a new stream is loaded after one has completed, because curEdgeByteOffset stays
     * at the total once the buffer is full.
     */
    @Override
    public void init()
    {
        xStarts = null;
        indexes = null;
        deltaXYs = null;
        curEdgeByteOffset = 0;
    }

    /**
     * Walks every glyph in order, using contourCounts[glyph] as the number of closed contours it
     * owns, and records its start offset, xStarts, width (maxX - minX) and height (maxY). It does
     * not set indexes[glyphCount]; the chunked setInfo stores totalBytes there first. Because it
     * rewrites in-contour markers to 0, a buffer must be parsed exactly once.
     */
    public void parseEdges(short contourCounts[])
    {
        int glyphCount = contourCounts.length;
        int offset = 0;
        int glyph = 0;
        while (glyph < glyphCount)
        {
            short contours = contourCounts[glyph];
            int pos = offset;
            // The walk starts at (0,0) for each glyph, and maxX and maxY start at 0, so the
            // recorded width and height always reach back to 0.
            int startY = 0;
            int maxY = 0;
            int maxX = 0;
            int minX = Integer.MAX_VALUE;
            int contour = 0;
            int startX = 0;
            while (contour < contours)
            {
                if (contour > 0)
                {
                    // move to the start point of the next contour
                    int dx = deltaXYs[pos++];
                    if (dx == EXTENSION)
                    {
                        // The high byte is sign-extended and the low byte masked: bytes 0xFF 0x38
                        // give -256 | 0x38 = -200, and 0x01 0x2C give 300.
                        dx = deltaXYs[pos] << 8 | deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    int dy = deltaXYs[pos++];
                    if (dy == EXTENSION)
                    {
                        dy = deltaXYs[pos] << 8 | deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    startX += dx;
                    startY += dy;
                }
                int x = startX;
                int y = startY;
                // Loops until the running point equals the contour start, so a contour that never
                // closes reads past the array and throws ArrayIndexOutOfBoundsException.
                do
                {
                    // extension markers inside a contour are rewritten to 0 for the renderers
                    int dx = deltaXYs[pos++];
                    if (dx == EXTENSION)
                    {
                        // The marker becomes 0 so that the renderers, which treat 0 as the
                        // widening flag inside contours, decode the same value.
                        deltaXYs[pos - 1] = 0;
                        dx = deltaXYs[pos] << 8 | deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    int dy = deltaXYs[pos++];
                    if (dy == EXTENSION)
                    {
                        deltaXYs[pos - 1] = 0;
                        dy = deltaXYs[pos] << 8 | deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    x += dx;
                    y += dy;
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y > maxY)
                        maxY = y;
                } while (x != startX || y != startY);
                contour++;
                // A contour closes on its own start, so the next jump is relative to that point.
                startY = y;
                startX = x;
            }
            // Values are narrowed to short, so extents must fit in 16 bits.
            xStarts[glyph] = (short)-minX;
            indexes[glyph] = offset;
            Ws[glyph] = (short)(maxX - minX);
            Hs[glyph] = (short)maxY;
            glyph++;
            // The next glyph begins right after the last byte consumed, so glyphs lie back to back
            // with no length prefix.
            offset = pos;
        }
    }

    /**
     * Uses a dense width * height counter grid when both sides are under 20 cells, and sparse
     * per-row lists otherwise. renderedToArray records which layout now holds the result, so the
     * caller knows whether to read counters as a grid or to walk links.
     */
    public void render(int glyph, int xOffset, int yOffset, int reserved, int baseline, int width, int height, int targetResolution, 
            int reservedArray[], int reservedOffset, Filler filler)
    {
        if (width < 20 && height < 20)
        {
            filler.renderedToArray = true;
            renderToArray(glyph, xOffset, yOffset, baseline, width, height, targetResolution, filler);
        } else
        {
            filler.renderedToArray = false;
            renderToLinks(glyph, xOffset, yOffset, baseline, width, height, targetResolution, filler);
        }
    }

    /**
     * Scan-converts one glyph into filler.counters, stored row-major with stride width. Each
     * segment first moves x by dx, then moves y by dy at the new x. Every vertical step adds
     * -coverage * step to a running sum for the current cell, so downward runs (dy > 0) subtract,
     * upward runs add, and horizontal moves only change the cell. The sum is added into the grid
     * whenever the column or row changes (a flush). Rows outside 0..height-1 and columns at width
     * or beyond are dropped. indexes[glyph + 1] must be set.
     */
    public void renderToArray(int glyph, int xOffset, int yOffset, int baseline, int width, int height, int targetResolution, Filler filler)
    {
        filler.fill(filler.counters, 0, 0, width * height);
        // Only the denominator is used, as the cell size in source units: 2 for 600 to 300.
        int scaleDenom = getScaleDenom(resolution, targetResolution);
        int pos = indexes[glyph];
        int end = indexes[glyph + 1];
        byte data[] = deltaXYs;
        int fullCoverage = scaleDenom << 16;
        // Start y is offset by the amount that rounds baseline up to a multiple of scaleDenom;
        // baseline 7 with scaleDenom 3 adds 2.
        int baselineAdjustment = getBaselineAdjustment(baseline, 1, scaleDenom);
        int x = xStarts[glyph] - xOffset;
        int y = baselineAdjustment + -yOffset;
        // Points left of x 0 are clamped into column 0.
        int cellX = x >= 0 ? x / scaleDenom : 0;
        int cellY;
        if (y >= 0)
        {
            cellY = y / scaleDenom;
        } else
        {
            // Floor division, because Java's / truncates toward zero. With scaleDenom 3, y -1
            // gives (-1 - 3 + 1) / 3 = -1 and y -4 gives -6 / 3 = -2, where plain division would
            // give 0 and -1.
            cellY = (y - scaleDenom + 1) / scaleDenom;
        }
        // cellTop and cellBottom bound the current row in source units and move by scaleDenom
        // whenever y crosses a row boundary.
        int cellTop = cellY * scaleDenom;
        int prevRow = cellY;
        // accum holds the pending sum for cell (cellX, prevRow); flush = 1 means it must be
        // written before the next addition.
        int accum = 0;
        int flush = 0;
        // Start of the current contour, used to detect closure; it is in the same shifted
        // coordinates as x and y.
        int contourStartX = x;
        int cellBottom = cellTop + scaleDenom;
        int contourStartY = y;
        do
        {
            // a 0 byte announces a 16-bit delta
            byte rawDx = data[pos++];
            int dx;
            if (rawDx == 0)
            {
                dx = data[pos] << 8 | data[pos + 1] & 0xff;
                pos += 2;
            } else
            {
                dx = rawDx;
            }
            byte rawDy = data[pos++];
            int dy;
            if (rawDy == 0)
            {
                dy = data[pos] << 8 | data[pos + 1] & 0xff;
                pos += 2;
            } else
            {
                dy = rawDy;
            }
            x += dx;
            int newCellX;
            int coverage;
            if (x >= 0)
            {
                newCellX = x / scaleDenom;
                // Coverage drops by how far x sits inside its cell: with scaleDenom 3, x 7 gives
                // (3 << 16) - 1. Points left of 0 get full coverage in column 0.
                coverage = fullCoverage - x % scaleDenom;
                // A column change forces the pending sum into the old column before cellX takes
                // newCellX.
                if (newCellX != cellX)
                    flush = 1;
            } else
            if (cellX != 0)
            {
                flush = 1;
                newCellX = 0;
                coverage = fullCoverage;
            } else
            {
                newCellX = 0;
                coverage = fullCoverage;
            }
            int step;
            int row;
            // A downward first step is capped at the distance to the row bottom, so each step
            // stays inside one row. With scaleDenom 3, y 1 and dy 7, the steps are 2, 3 and 2
            // through rows 0, 1 and 2.
            if (dy > 0)
            {
                step = cellBottom - y;
                if (step > dy)
                {
                    step = dy;
                    row = cellY;
                } else
                {
                    row = cellY;
                }
            } else
            {
                // An upward or flat first step goes to the row top, or a full row up if y already
                // sits on it, limited by dy. A flat move (dy 0) therefore gets step 0 and adds
                // nothing. With scaleDenom 3, y 5 and dy -4, it moves 2 within row 1 and then 2
                // into row 0.
                step = cellTop - y;
                if (step == 0)
                    step = -scaleDenom;
                if (step < dy)
                    step = dy;
                // y moves before the loop so the check below can see whether this step crossed the
                // row top and charge the sum to the row above.
                y += step;
                if (y < cellTop)
                {
                    row = cellY - 1;
                    flush = 1;
                    cellBottom = cellTop;
                    cellTop -= scaleDenom;
                } else
                {
                    row = cellY;
                }
            }
            while (true)
            {
                // prevRow is the row the pending sum was collected in, which differs from row
                // after a crossing.
                if (flush != 0)
                {
                    if (prevRow >= 0 && prevRow < height && cellX < width)
                    {
                        int counters[] = filler.counters;
                        int index = cellX + prevRow * width;
                        counters[index] = accum + counters[index];
                    }
                    cellX = newCellX;
                    flush = 0;
                    accum = 0;
                }
                // step is negative on upward runs, so the sum grows there and shrinks on downward
                // runs.
                accum -= coverage * step;
                if (dy > 0)
                {
                    y += step;
                    // Reaching the bottom moves to the next row. The rest of dy is split into full
                    // steps of scaleDenom and a final partial step, each charged to its own row.
                    if (y >= cellBottom)
                    {
                        cellY = row + 1;
                        int nextBottom = cellBottom + scaleDenom;
                        step = dy - step;
                        if (step > 0)
                        {
                            if (step < scaleDenom)
                            {
                                dy = step;
                                cellTop = cellBottom;
                                cellBottom = nextBottom;
                                prevRow = row;
                                row = cellY;
                                flush = 1;
                                continue;
                            }
                            dy = step;
                            step = scaleDenom;
                            cellTop = cellBottom;
                            cellBottom = nextBottom;
                            prevRow = row;
                            row = cellY;
                            flush = 1;
                            continue;
                        }
                        // dy ended exactly on a row boundary: move the row bounds down and flush,
                        // so later additions start in the new row.
                        prevRow = row;
                        cellTop = cellBottom;
                        cellBottom = nextBottom;
                        flush = 1;
                        break;
                    }
                    cellY = row;
                    prevRow = row;
                    break;
                }
                // On upward runs dy climbs toward 0 as steps are taken; each further step covers
                // at most one row.
                dy -= step;
                if (dy < 0)
                {
                    if (dy > -scaleDenom)
                    {
                        step = dy;
                    } else
                    {
                        step = -scaleDenom;
                    }
                    y += step;
                    if (y < cellTop)
                    {
                        prevRow = row;
                        row--;
                        flush = 1;
                        cellBottom = cellTop;
                        cellTop -= scaleDenom;
                        continue;
                    }
                    prevRow = row;
                    continue;
                }
                // Closure is checked only after the whole dy of the segment is used, and it
                // compares exact source coordinates.
                if (y == contourStartY && x == contourStartX)
                {
                    // contour closed: either finish or jump to the next contour
                    if (pos == end)
                    {
                        // Last contour of the glyph: no later flush will happen, so the pending
                        // sum is written here.
                        if (accum != 0 && row >= 0 && row < height && cellX < width)
                            filler.counters[row * width + cellX] += accum;
                        return;
                    }
                    // Jumps keep EXTENSION as their marker, because parseEdges leaves jump markers
                    // unchanged.
                    int jumpX = data[pos++];
                    if (jumpX == EXTENSION)
                    {
                        jumpX = data[pos] << 8 | data[pos + 1] & 0xff;
                        pos += 2;
                    }
                    byte rawJumpY = data[pos++];
                    int jumpY;
                    if (rawJumpY == EXTENSION)
                    {
                        jumpY = data[pos] << 8 | data[pos + 1] & 0xff;
                        pos += 2;
                    } else
                    {
                        jumpY = rawJumpY;
                    }
                    x = jumpX + x;
                    y = jumpY + y;
                    // cellY is recomputed from the new y, while cellX waits for the next segment's
                    // dx. flush = 1 sends the closed contour's pending sum to its old cell first.
                    if (y >= 0)
                    {
                        cellY = y / scaleDenom;
                    } else
                    {
                        cellY = (y - scaleDenom + 1) / scaleDenom;
                    }
                    cellTop = cellY * scaleDenom;
                    prevRow = row;
                    cellBottom = cellTop + scaleDenom;
                    contourStartY = y;
                    contourStartX = x;
                    flush = 1;
                    break;
                }
                // Segment finished in row; the next segment starts from that row.
                prevRow = row;
                cellY = row;
                break;
            }
        } while (true);
    }

    
    /**
     * Does the same walk and arithmetic as renderToArray, but each flushed sum goes into a per-row
     * linked list ordered by ascending column, so storage is needed only for cells an edge
     * touches. links[r] for r below renderHeight is the head of row r. Nodes start at index
     * renderHeight: links[node] is the next node (0 ends a list), xLocs[node] the column and
     * counters[node] the sum. Zero sums are not stored, and a sum for a column already in the list
     * is added to that node.
     */
    public void renderToLinks(int glyph, int xOffset, int yOffset, int baseline, int width, int renderHeight, int targetResolution, Filler filler)
    {
        filler.renderHeight = renderHeight;
        filler.fill(filler.links, 0);
        filler.fill(filler.counters, 0);
        filler.fill(filler.xLocs, (short)0);
        int scaleDenom = getScaleDenom(resolution, targetResolution);
        int pos = indexes[glyph];
        int end = indexes[glyph + 1];
        byte data[] = deltaXYs;
        int fullCoverage = scaleDenom << 16;
        int baselineAdjustment = getBaselineAdjustment(baseline, 1, scaleDenom);
        int contourStartX = xStarts[glyph] - xOffset;
        int y = baselineAdjustment + -yOffset;
        int cellX = contourStartX >= 0 ? contourStartX / scaleDenom : 0;
        int cellY;
        if (y >= 0)
        {
            cellY = y / scaleDenom;
        } else
        {
            cellY = (y - scaleDenom + 1) / scaleDenom;
        }
        int cellTop = cellY * scaleDenom;
        int x = contourStartX;
        int cellBottom = cellTop + scaleDenom;
        int prevRow = cellY;
        int accum = 0;
        int flush = 0;
        int contourStartY = y;
        // links[0..renderHeight) are the row heads, list nodes are allocated after them
        int nextLink = renderHeight;
        do
        {
            // a 0 byte announces a 16-bit delta
            byte rawDx = data[pos++];
            int dx;
            if (rawDx == 0)
            {
                dx = data[pos] << 8 | data[pos + 1] & 0xff;
                pos += 2;
            } else
            {
                dx = rawDx;
            }
            byte rawDy = data[pos++];
            int dy;
            if (rawDy == 0)
            {
                dy = data[pos] << 8 | data[pos + 1] & 0xff;
                pos += 2;
            } else
            {
                dy = rawDy;
            }
            x += dx;
            int newCellX;
            int coverage;
            if (x >= 0)
            {
                newCellX = x / scaleDenom;
                coverage = fullCoverage - x % scaleDenom;
                if (newCellX != cellX)
                    flush = 1;
            } else
            if (cellX != 0)
            {
                flush = 1;
                newCellX = 0;
                coverage = fullCoverage;
            } else
            {
                newCellX = 0;
                coverage = fullCoverage;
            }
            int step;
            int row;
            if (dy > 0)
            {
                step = cellBottom - y;
                if (step > dy)
                {
                    step = dy;
                    row = cellY;
                } else
                {
                    row = cellY;
                }
            } else
            {
                step = cellTop - y;
                if (step == 0)
                    step = -scaleDenom;
                if (step < dy)
                    step = dy;
                y += step;
                if (y < cellTop)
                {
                    cellBottom = cellTop;
                    cellTop -= scaleDenom;
                    flush = 1;
                    row = cellY - 1;
                } else
                {
                    row = cellY;
                }
            }
            while (true)
            {
                if (flush != 0)
                {
                    if (accum != 0)
                    {
                        if (prevRow >= 0 && prevRow < renderHeight && cellX < width)
                        {
                            // the row index is also the head node, so prevRow walks the list as the previous node
                            int node = filler.links[prevRow];
                            // The walk stops at the first node whose column is >= cellX, leaving
                            // prevRow as its predecessor slot (a head slot or a node). If it runs
                            // off the tail, node becomes 0 and prevRow is the last node. For a
                            // list with columns 1 and 5 and cellX 3, the new node goes between
                            // them.
                            if (node != 0)
                            {
                                short nodeX;
                                while (true)
                                {
                                    nodeX = filler.xLocs[node];
                                    if (nodeX >= cellX)
                                        break;
                                    int next = filler.links[node];
                                    if (next == 0)
                                    {
                                        prevRow = node;
                                        node = next;
                                        break;
                                    }
                                    prevRow = node;
                                    node = next;
                                }
                                // That column already has a node, so the sum is added to it
                                // instead of creating a duplicate.
                                if (nodeX == cellX)
                                {
                                    int counters[] = filler.counters;
                                    counters[node] = accum + counters[node];
                                } else
                                {
                                    // The filler arrays are read through the field every time,
                                    // because growArrays replaces them; a local copy of links,
                                    // counters or xLocs would miss the growth.
                                    if (nextLink >= filler.links.length)
                                        filler.growArrays();
                                    // The new node points to node (0 at the tail), and the
                                    // predecessor slot is repointed to it. This works whether
                                    // prevRow is a head slot or a node, since both live in links.
                                    filler.links[nextLink] = node;
                                    filler.links[prevRow] = nextLink;
                                    filler.counters[nextLink] = accum;
                                    filler.xLocs[nextLink] = (short)cellX;
                                    nextLink++;
                                }
                            } else
                            {
                                if (nextLink >= filler.links.length)
                                    filler.growArrays();
                                filler.links[prevRow] = nextLink;
                                filler.counters[nextLink] = accum;
                                filler.xLocs[nextLink] = (short)cellX;
                                nextLink++;
                            }
                        }
                        // prevRow may now hold a node index rather than a row, but every path
                        // below sets prevRow = row again before the next flush.
                        accum = 0;
                    }
                    cellX = newCellX;
                    flush = 0;
                }
                accum -= coverage * step;
                if (dy > 0)
                {
                    y += step;
                    if (y >= cellBottom)
                    {
                        cellY = row + 1;
                        int nextBottom = cellBottom + scaleDenom;
                        step = dy - step;
                        if (step > 0)
                        {
                            if (step < scaleDenom)
                            {
                                dy = step;
                                cellTop = cellBottom;
                                cellBottom = nextBottom;
                                flush = 1;
                                prevRow = row;
                                row = cellY;
                                continue;
                            }
                            dy = step;
                            step = scaleDenom;
                            prevRow = row;
                            row = cellY;
                            cellTop = cellBottom;
                            cellBottom = nextBottom;
                            flush = 1;
                            continue;
                        }
                        prevRow = row;
                        cellTop = cellBottom;
                        cellBottom = nextBottom;
                        flush = 1;
                        break;
                    }
                    cellY = row;
                    prevRow = row;
                    break;
                }
                dy -= step;
                if (dy < 0)
                {
                    if (dy > -scaleDenom)
                    {
                        step = dy;
                    } else
                    {
                        step = -scaleDenom;
                    }
                    y += step;
                    if (y < cellTop)
                    {
                        cellBottom = cellTop;
                        cellTop -= scaleDenom;
                        flush = 1;
                        prevRow = row;
                        row--;
                        continue;
                    }
                    prevRow = row;
                    continue;
                }
                if (y == contourStartY && x == contourStartX)
                {
                    // contour closed: either finish or jump to the next contour
                    if (pos == end)
                    {
                        // row serves as the predecessor slot the same way prevRow does above. The
                        // last node needs no nextLink increment because the method returns.
                        if (accum != 0 && row >= 0 && row < renderHeight && cellX < width)
                        {
                            int node = filler.links[row];
                            if (node != 0)
                            {
                                short nodeX;
                                while (true)
                                {
                                    nodeX = filler.xLocs[node];
                                    if (nodeX >= cellX)
                                        break;
                                    int next = filler.links[node];
                                    if (next == 0)
                                    {
                                        row = node;
                                        node = next;
                                        break;
                                    }
                                    row = node;
                                    node = next;
                                }
                                if (nodeX == cellX)
                                {
                                    filler.counters[node] += accum;
                                    return;
                                }
                                if (nextLink >= filler.links.length)
                                    filler.growArrays();
                                filler.links[nextLink] = node;
                                filler.links[row] = nextLink;
                                filler.counters[nextLink] = accum;
                                filler.xLocs[nextLink] = (short)cellX;
                                return;
                            }
                            if (nextLink >= filler.links.length)
                                filler.growArrays();
                            filler.links[row] = nextLink;
                            filler.counters[nextLink] = accum;
                            filler.xLocs[nextLink] = (short)cellX;
                        }
                        return;
                    }
                    // As in renderToArray, a jump keeps EXTENSION as its marker.
                    byte rawJumpX = data[pos++];
                    int jumpX;
                    if (rawJumpX == EXTENSION)
                    {
                        jumpX = data[pos] << 8 | data[pos + 1] & 0xff;
                        pos += 2;
                    } else
                    {
                        jumpX = rawJumpX;
                    }
                    byte rawJumpY = data[pos++];
                    int jumpY;
                    if (rawJumpY == EXTENSION)
                    {
                        jumpY = data[pos] << 8 | data[pos + 1] & 0xff;
                        pos += 2;
                    } else
                    {
                        jumpY = rawJumpY;
                    }
                    x = jumpX + x;
                    y = jumpY + y;
                    if (y >= 0)
                    {
                        cellY = y / scaleDenom;
                    } else
                    {
                        cellY = (y - scaleDenom + 1) / scaleDenom;
                    }
                    cellTop = cellY * scaleDenom;
                    flush = 1;
                    contourStartX = x;
                    cellBottom = cellTop + scaleDenom;
                    contourStartY = y;
                    prevRow = row;
                    break;
                }
                prevRow = row;
                cellY = row;
                break;
            }
        } while (true);
    }

    /**
     * Loads a complete buffer whose markers are already in renderer form: 0 widens in-contour
     * deltas and EXTENSION widens jumps. Unlike the chunked setInfo, it neither rewrites bytes nor
     * calls parseEdges. edgeLengths[glyph] gives each glyph's byte count, and indexes[count] ends
     * at the total. The array is kept by reference.
     */
    public void setInfo(byte deltaXYs[], short edgeLengths[], int count)
    {
        this.deltaXYs = deltaXYs;
        indexes = new int[count + 1];
        xStarts = new short[count];
        Ws = new short[count];
        Hs = new short[count];
        int pos = 0;
        int glyph = 0;
        while (glyph < count)
        {
            indexes[glyph] = pos;
            int minX = Integer.MAX_VALUE;
            int end = edgeLengths[glyph] + pos;
            int contour = 0;
            int startY = 0;
            int maxX = 0;
            int maxY = 0;
            int startX = 0;
            // Contours are counted implicitly: a new one starts whenever bytes remain for this
            // glyph, and only contours after the first read a jump pair.
            while (pos < end) 
            {
                if (contour > 0)
                {
                    // move to the start point of the next contour
                    int dx = this.deltaXYs[pos++];
                    if (dx == EXTENSION)
                    {
                        dx = this.deltaXYs[pos] << 8 | this.deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    int dy = this.deltaXYs[pos++];
                    if (dy == EXTENSION)
                    {
                        dy = this.deltaXYs[pos] << 8 | this.deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    startX += dx;
                    startY += dy;
                }
                contour++;
                int x = startX;
                int y = startY;
                do
                {
                    // inside a contour a 0 byte announces a 16-bit delta
                    int dx = this.deltaXYs[pos++];
                    if (dx == 0)
                    {
                        dx = this.deltaXYs[pos] << 8 | this.deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    int dy = this.deltaXYs[pos++];
                    if (dy == 0)
                    {
                        dy = this.deltaXYs[pos] << 8 | this.deltaXYs[pos + 1] & 0xff;
                        pos += 2;
                    }
                    x += dx;
                    y += dy;
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y > maxY)
                        maxY = y;
                } while (x != startX || y != startY);
                startY = y;
                startX = x;
            }
            xStarts[glyph] = (short)-minX;
            Ws[glyph] = (short)(maxX - minX);
            Hs[glyph] = (short)maxY;
            glyph++;
        }
        indexes[count] = pos;
    }

    /**
     * Appends one chunk of a stream totalBytes long. A call with the cursor at 0 (after
     * construction or init) allocates every array and stores totalBytes as the last index;
     * contourCounts must have the same length on every call. Returns true only on the call that
     * fills the buffer exactly, after parseEdges has run; a chunk that would overrun makes
     * arraycopy throw IndexOutOfBoundsException. Chunks of 60 and 40 bytes for a total of 100
     * return false, then true.
     */
    public boolean setInfo(byte chunk[], short contourCounts[], int totalBytes, int reserved)
    {
        if (curEdgeByteOffset == 0)
        {
            deltaXYs = new byte[totalBytes];
            xStarts = new short[contourCounts.length];
            indexes = new int[contourCounts.length + 1];
            indexes[contourCounts.length] = totalBytes;
            Ws = new short[contourCounts.length];
            Hs = new short[contourCounts.length];
        }
        System.arraycopy(chunk, 0, deltaXYs, curEdgeByteOffset, chunk.length);
        curEdgeByteOffset = chunk.length + curEdgeByteOffset;
        boolean complete = false;
        if (curEdgeByteOffset == deltaXYs.length)
        {
            parseEdges(contourCounts);
            complete = true;
        }
        return complete;
    }
}
