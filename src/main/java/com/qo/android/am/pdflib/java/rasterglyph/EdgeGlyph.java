/*
 * Rasterises one glyph outline from an EdgeSet into a Filler's coverage counters. The outline is a
 * byte stream of alternating horizontal and vertical moves for each closed contour, with a jump
 * pair between contours. render first works out the scaled cell size, baseline and x offset, then
 * picks either a dense grid for small glyphs or per-row linked lists. transformAndRender decodes
 * the stream into an int TransEdge multiplied by scaleNum, optionally shears it for italics or
 * turns it by 90, 180 or 270 degrees (updating the scaled fields to match), and positions it
 * relative to left and bottom. It then hands the edge to the matching fill routine, which treats
 * each scaleDenom by scaleDenom square as one cell, so render's sizes must be set before any fill
 * runs.
 */
package com.qo.android.am.pdflib.java.rasterglyph;

public class EdgeGlyph
{

	/**
	 * Escape byte for the jump pair between contours: when read, the next two bytes form a signed
	 * big-endian 16-bit delta. Ordinary deltas use 0 as their escape instead, so a jump can hold a
	 * literal zero.
	 */
	public static final int EXTENSION = -128;

	/**
	 * Glyphs whose scaled width and height are both below this go to the dense counter grid;
	 * larger ones go to the per-row linked lists.
	 */
	private static final int WH_RENDERTOARRAY = 20;
	/**
	 * Flags attached to decoded deltas by makeUpsampledDeltaXYs: UPS_JUMP marks the jump pair
	 * between contours, and any nonzero flag makes the draw pass split a unit step unevenly
	 * instead of repeating the pair.
	 */
	private static final int UPS_CHANGECURVE = 4;
	private static final int UPS_INFLECTION = 2;
	private static final int UPS_JUMP = 1;

	/**
	 * Outline units are multiplied by scaleNum and one output cell spans scaleDenom of the
	 * resulting units, so a length L in outline units covers L*scaleNum/scaleDenom cells.
	 */
	int scaleNum;
	int scaleDenom;

	/**
	 * Cell size, baseline row and x offset of the rendered glyph; render sets them and
	 * transformAndRender swaps or negates them when it rotates the outline.
	 */
	public int scaledWidth;
	public int scaledHeight;
	public int scaledBaseline;
	public int scaledXOffset;
	private int unscaledWidth;
	private int unscaledHeight;

	private int unscaledBaseline;
	private int unscaledXOffset;

	/**
	 * The italic shear moves x by italicSlant/transformScale outline units for each unit of y away
	 * from the baseline.
	 */
	private int transformScale;
	private int italicSlant;
	/**
	 * Only comparisons on entries 0 to 3 are used, to choose between the upright path and the 90,
	 * 180 and 270 degree turns; render indexes it directly, so it must hold at least four entries.
	 */
	private int transform[];

	private int index;
	private EdgeSet edgeSet;
	private Filler filler;

	/**
	 * Reads the glyph's outline size from the EdgeSet at index; scaleNum and scaleDenom come from
	 * the EdgeSet's resolution and the point size.
	 */
	public EdgeGlyph(EdgeSet edgeSet, int index, int pointSize, int transform[], int italicSlant, int transformScale,
			int unscaledBase, int unscaledXOff, Filler filler)
	{
		this.edgeSet = edgeSet;
		this.index = index;
		this.transform = transform;
		this.italicSlant = italicSlant;
		this.transformScale = transformScale;
		this.unscaledBaseline = unscaledBase;
		this.unscaledXOffset = unscaledXOff;
		this.filler = filler;
		unscaledWidth = this.edgeSet.Ws[this.index];
		unscaledHeight = this.edgeSet.Hs[this.index];

		scaleNum = EdgeSet.getScaleNum(this.edgeSet.resolution, pointSize);
		scaleDenom = EdgeSet.getScaleDenom(this.edgeSet.resolution, pointSize);
	}

	/**
	 * Returns the amount in 0..scaleDenom-1 that, added to scaleNum*unscaledBaseline, reaches a
	 * multiple of scaleDenom, so the scaled baseline sits on a cell boundary. Java's % keeps the
	 * dividend's sign, hence two cases: 7 with denominator 5 leaves 2 and returns 3 (7+3=10),
	 * while -7 leaves -2 and returns 2 (-7+2=-5); an exact multiple returns 0.
	 */
	private int getBaselineAdjustment(int unscaledBaseline)
	{
		// check if baseline is negative - avoid integer errors chopping off baseline
		int baseAdj = (scaleNum * unscaledBaseline) % scaleDenom;
		return baseAdj > 0 ? scaleDenom - baseAdj : -baseAdj;
	}

	/**
	 * Walks every contour of the edge and accumulates signed coverage into the dense counters grid
	 * at x + row*scaledWidth. Each vertical move is cut at row boundaries; every piece adds
	 * -rem*height to val for the current cell, and val is flushed to counters whenever the column
	 * or row changes. Pieces in rows outside 0..scaledHeight-1 or at columns from scaledWidth on
	 * are dropped. Returns once the last contour closes and all numberDeltas entries are read.
	 */
	private void makeArrayFromArray(TransEdge glyph, int scaleDenom)
	{
		int[] deltaXY = glyph.deltaXYArray;
		// Every contribution below is added with +=, so the grid is zeroed first.
		filler.fill(filler.counters, 0, 0, scaledWidth * scaledHeight);
		int n = glyph.numberDeltas;

		// coverage of a whole cell, in 16.16 fixed point
		int fullRem = scaleDenom << 16;
		int xe = glyph.xEdgeStart;
		int ye = glyph.yEdgeStart;
		// A negative start x clamps to column 0, while the row uses floor division so a start
		// below zero lands in a negative row: with scaleDenom 4, ye = -1 gives (-1-3)/4 = -1.
		int x = xe >= 0 ? xe / scaleDenom : 0;
		int y = ye >= 0 ? ye / scaleDenom : (ye - scaleDenom + 1) / scaleDenom;

		// offset2 and offset1 are the lower and upper boundaries of row y, kept in step as the
		// walk changes rows.
		int offset2 = y * scaleDenom;
		int offset1 = offset2 + scaleDenom;
		int lastY = y;
		int val = 0;
		// The contour's start point; landing back on it marks the contour closed.
		int currentX = xe;
		int currentY = ye;
		int count = 0;
		boolean rightOnBoundary = false;
		boolean segmentDone;
		int n1, rem, dx, dy, dy1, rowY;
		while (true)
		{

			dx = deltaXY[count++];
			dy = deltaXY[count++];
			xe += dx;
			// After the horizontal move n1 is the new column and rem the weight of a vertical edge
			// at this x; a change of column sets rightOnBoundary so pending coverage is flushed
			// first. Points left of the grid use column 0 with full weight.
			if (xe >= 0)
			{
				n1 = xe / scaleDenom;
				// rem is fullRem less the position within the cell, so an edge further right in
				// its cell carries slightly less weight.
				rem = fullRem - xe % scaleDenom;
				if (n1 != x)
				{
					rightOnBoundary = true;
				}
			}
			else if (x != 0)
			{
				n1 = 0;
				rightOnBoundary = true;
				rem = fullRem;
			}
			else
			{
				n1 = 0;
				rem = fullRem;
			}

			// An upward piece lies in row y and runs at most to the next boundary; with scaleDenom
			// 4, ye = 6 and dy = 7 the pieces are 2, 4 and 1 in rows 1, 2 and 3.
			if (dy > 0)
			{
				dy1 = offset1 - ye; // next row boundary
				if (dy1 > dy)
				{
					dy1 = dy;
				}
				rowY = y;
			}
			else
			{
				// A downward piece runs to the row's lower boundary, or a full cell when ye
				// already sits on it, and ye moves at once so rowY can name the row it lies in;
				// with scaleDenom 4, ye = 6 and dy = -7 the pieces are -2, -4 and -1 in rows 1, 0
				// and -1.
				dy1 = offset2 - ye;
				if (dy1 == 0)
					dy1 = -scaleDenom; // previous row boundary
				if (dy1 < dy)
				{
					dy1 = dy;
				}
				ye += dy1;
				if (ye < offset2)
				{
					rowY = y - 1;
					rightOnBoundary = true;
					offset1 = offset2;
					offset2 -= scaleDenom;
				}
				else
				{
					rowY = y;
				}
			}

			for (;;) // start inner loop
			{

				if (rightOnBoundary)
				{

					// Flush coverage gathered for column x in row lastY before switching to column
					// n1.
					if (lastY >= 0 && lastY < scaledHeight && x < scaledWidth)
					{
						filler.counters[x + lastY * scaledWidth] += val;
					}
					x = n1;
					rightOnBoundary = false;
					val = 0;
				}
				// dy1 is negative for downward pieces, so they add to val while upward pieces
				// subtract.
				val -= rem * dy1;
				if (dy > 0)
				{
					ye += dy1;

					// Reaching the upper boundary moves into the next row; any height left is
					// taken at most one cell at a time.
					if (ye >= offset1)
					{
						y = rowY + 1;
						offset2 = offset1;
						offset1 += scaleDenom;
						dy -= dy1;
						rightOnBoundary = true;
						if (dy > 0)
						{
							if (dy < scaleDenom)
							{
								dy1 = dy;
							}
							else
							{
								dy1 = scaleDenom;
							}
							segmentDone = false;
						}
						else
						{
							segmentDone = true;
						}
					}
					else
					{
						y = rowY;
						segmentDone = true;
					}
				}
				else
				{
					// dy and dy1 are both negative here, so dy moves toward zero; each further
					// piece is at most one cell and shifts the boundaries down when it crosses
					// offset2.
					dy -= dy1;
					if (dy < 0)
					{
						if (dy > -scaleDenom)
						{
							// just do what is necessary
							dy1 = dy;
						}
						else
						{
							dy1 = -scaleDenom;
						}
						ye += dy1;
						if (ye < offset2)
						{
							offset1 = offset2;
							offset2 -= scaleDenom;
							rightOnBoundary = true;
							y = rowY - 1;
						}
						else
						{
							y = rowY;
						}
						segmentDone = false;
					}
					else
					{
						y = rowY;
						segmentDone = true;
					}
				}

				if (segmentDone)
				{
					// The step is complete. If it lands on the contour start, either every delta
					// is used, so the last val is flushed and the walk returns, or the next pair
					// is the jump to the next contour.
					lastY = rowY;
					if (ye == currentY && xe == currentX)
					{
						// a whole circuit has been made
						if (count == n)
						{
							if (val != 0 && rowY >= 0 && rowY < scaledHeight && x < scaledWidth)
							{
								filler.counters[scaledWidth * rowY + x] += val;
							}
							return;
						}
						// move to the start of the next curve
						xe += deltaXY[count++];
						ye += deltaXY[count++];
						// Recompute row and boundaries for the new start with the same floor
						// division, and force a flush since the new contour may begin in another
						// cell.
						y = ye >= 0 ? ye / scaleDenom : (ye - scaleDenom + 1) / scaleDenom;
						offset2 = y * scaleDenom;
						offset1 = offset2 + scaleDenom;
						currentY = ye;
						rightOnBoundary = true;
						currentX = xe;
					}
					break;
				}
				lastY = rowY;
				rowY = y;
			}
			// end of inner loop
		}
		// end of outer loop

	}

	/**
	 * Decodes the byte stream like makeMultipliedDeltaXYs but shears each point by
	 * (unscaledBaseline - y)*slant/transformScale in x, so points on the baseline keep their x. A
	 * sheared vertical move becomes a slanted line, which is rebuilt as a staircase: the vertical
	 * run is split into pieces separated by unit horizontal steps until the sheared x reaches its
	 * target. All output is multiplied by m; the start x is the sheared first start and the start
	 * y 0.
	 */
	private TransEdge makeItalicMultipliedDeltaXYs(byte[] src, int start, int end, int width, int height, int xStart, int[] matrix,
			int slant, int m)
	{
		// Starts with 2500 ints and grows as the output needs more room.
		int[] deltaXYs = new int[25 * 100];
		int nDelta = 0;
		// previntscale is the sheared x the output has reached; prevyskew is the outline y and
		// prevydiff the y the output has reached, so their difference is vertical movement still
		// to write.
		int previntscale = ((unscaledBaseline - 0) * slant) / transformScale + xStart;
		int startSkew = previntscale * m;
		int yStart = 0;
		int prevyskew = 0;
		int currx = xStart;
		int prevydiff = 0;
		int dx, dy;
		int currintscale;
		int currskew;
		int currydiff;
		int gap, n;
		boolean stepDone;

		for (int count = start; count < end;)
		{
			// Each check reserves four slots, enough for what is written before the next check: at
			// most two entries per residual round, or the closing vertical plus a two-entry jump.
			deltaXYs = ensureCapacity(deltaXYs, nDelta + 4);
			// A zero byte escapes to a signed 16-bit big-endian value in the next two bytes.
			dx = src[count++];
			if (dx == 0)
			{
				dx = (src[count] << 8) | (src[count + 1] & 0xff);
				count += 2;
			}

			currx += dx;

			// currintscale is the sheared x after the horizontal move, still at the old y, and
			// currydiff the horizontal step needed to get there.
			currintscale = ((unscaledBaseline - prevyskew) * slant) / transformScale + currx;
			currydiff = currintscale - previntscale;

			dy = src[count++];
			if (dy == 0)
			{
				dy = (src[count] << 8) | (src[count + 1] & 0xff);
				count += 2;
			}
			prevyskew += dy;
			// currskew is where the sheared vertical edge ends at the new y; the distance from
			// currintscale is what the staircase must cover.
			currskew = ((unscaledBaseline - prevyskew) * slant) / transformScale + currx;
			// Output must keep alternating horizontal and vertical entries. With a zero sheared
			// horizontal step, the pending vertical merges into the previous vertical when both
			// run the same way and no slant is needed; otherwise a unit horizontal step toward
			// currskew, or in the direction of dx, is written so a vertical can follow.
			if (currydiff != 0)
			{
				deltaXYs[nDelta++] = currydiff * m;
				stepDone = false;
			}
			else if ((deltaXYs[nDelta - 1] * (prevyskew - prevydiff)) > 0)
			{
				/*
				 * both steps are in the same direction
				 */
				if (currskew == currintscale)
				{
					// lengthen the previous step instead of storing a new one
					deltaXYs[nDelta - 1] += (prevyskew - prevydiff) * m;
					stepDone = true;
					prevydiff = prevyskew;
				}
				else
				{
					/*
					 * create a new step in the same direction
					 */
					if (currskew > currintscale)
					{
						deltaXYs[nDelta++] = m * 1;
						currintscale++;
					}
					else
					{
						deltaXYs[nDelta++] = m * (-1);
						currintscale--;
					}
					stepDone = false;
				}
			}
			else
			{
				if (dx > 0)
				{
					deltaXYs[nDelta++] = m * 1;
					currintscale++;
				}
				else
				{
					deltaXYs[nDelta++] = m * (-1);
					currintscale--;
				}
				stepDone = false;
			}

			while (!stepDone)
			{
				deltaXYs = ensureCapacity(deltaXYs, nDelta + 4);
				if (currskew != currintscale)
				{
					/* residual steps */
					gap = currskew - currintscale;
					if (gap < 0)
						gap = -gap;
					gap++;
					// Spread the remaining run over gap = |currskew - currintscale| + 1 pieces.
					// For a run of 5 and a distance of 2: 5/3 = 1 up then one across, 4/2 = 2 up
					// then one across, after which x matches and the last 2 are written below,
					// giving 5 up and 2 across.
					n = (prevyskew - prevydiff) / gap;
					if (n != 0)
					{
						deltaXYs[nDelta++] = n * m;
						prevydiff += n;
						n = currskew - currintscale > 0 ? 1 : -1;
						deltaXYs[nDelta++] = n * m;
						currintscale += n;
						continue;
					}
					/* if current point is the start of the curve, make up the last step */
					if (currx == xStart && prevyskew == yStart)
					{
						// When the run is too short to split and this is the contour's closing
						// step, the missing horizontal distance is added to the last horizontal
						// entry so the contour still closes.
						deltaXYs[nDelta - 1] += (currskew - currintscale) * m;
					}
					deltaXYs[nDelta++] = (prevyskew - prevydiff) * m;
					stepDone = true;
					prevydiff = prevyskew;
					continue;
				}
				// the curve meets the step on the current x value
				deltaXYs[nDelta++] = (prevyskew - prevydiff) * m;
				currintscale = currskew;
				stepDone = true;
				prevydiff = prevyskew;
			}
			/* check if done with one curve */
			if (currx == xStart && prevyskew == yStart && count < end)
			{
				// The contour has closed: read the jump pair, escaped with EXTENSION, and write it
				// as the move from the output's sheared point to the sheared start of the next
				// contour.
				dx = src[count++];
				if (dx == EXTENSION)
				{
					dx = (src[count] << 8) | (src[count + 1] & 0xff);
					count += 2;
				}
				dy = src[count++];
				if (dy == EXTENSION)
				{
					dy = (src[count] << 8) | (src[count + 1] & 0xff);
					count += 2;
				}
				// initialise to the beginning of the new curve
				currx += dx;
				yStart = prevyskew + dy;
				previntscale = ((unscaledBaseline - yStart) * slant) / transformScale + currx;

				deltaXYs[nDelta++] = (previntscale - currintscale) * m;
				deltaXYs[nDelta++] = (yStart - prevydiff) * m;

				prevyskew = yStart;
				xStart = currx;
				prevydiff = yStart;
			}
			else
			{
				// Otherwise the next horizontal move is measured from the sheared x actually
				// reached, carrying any leftover difference forward.
				previntscale = currintscale;
			}
		}

		// The array may be longer than nDelta; only the first nDelta entries are valid.
		TransEdge transEdge = new TransEdge(deltaXYs, nDelta, width * m, height * m, startSkew, 0);

		return transEdge;
	}

	/**
	 * Returns a unchanged when it already holds needed entries, otherwise a copy at least twice as
	 * long, for example 2500 growing to 5000 when 2501 are needed.
	 */
	private static int[] ensureCapacity(int[] a, int needed)
	{
		if (needed <= a.length)
		{
			return a;
		}
		int[] b = new int[Math.max(needed, a.length * 2)];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	/**
	 * Same walk as makeArrayFromArray, but coverage goes into per-row sorted linked lists.
	 * links[row] for each row below scaledHeight holds the first node; nodes from index
	 * scaledHeight on keep their next index in links, their column in xLocs and their value in
	 * counters. A flush adds to the node with the same column or splices a new node in column
	 * order.
	 */
	private void makeLinksFromArray(TransEdge glyph, int scaleDenom)
	{
		int[] src = glyph.deltaXYArray;

		filler.renderHeight = scaledHeight;
		// Every list and value is cleared, since the walk appends to lists and adds to values.
		filler.fill(filler.links, 0);
		filler.fill(filler.counters, 0);
		filler.fill(filler.xLocs, (short) 0);
		int n = glyph.numberDeltas;

		// coverage of a whole cell, in 16.16 fixed point
		int fullRem = scaleDenom << 16;
		int xe = glyph.xEdgeStart;
		int ye = glyph.yEdgeStart;
		// list nodes are stored after the row heads
		int nextFree = scaledHeight;
		int x = xe >= 0 ? xe / scaleDenom : 0;
		int y = ye >= 0 ? ye / scaleDenom : (ye - scaleDenom + 1) / scaleDenom;

		int offset2 = y * scaleDenom;
		int lastY = y;
		int val = 0;
		boolean rightOnBoundary = false;
		int currentX = xe;
		int count = 0;
		int offset1 = offset2 + scaleDenom;
		int currentY = ye;
		boolean segmentDone;
		int n1, rem, dx, dy, dy1, rowY;
		while (true)
		{

			dx = src[count++];
			dy = src[count++];
			xe += dx;
			if (xe >= 0)
			{
				n1 = xe / scaleDenom;
				rem = fullRem - xe % scaleDenom;
				if (n1 != x)
				{
					rightOnBoundary = true;
				}
			}
			else if (x != 0)
			{
				n1 = 0;
				rightOnBoundary = true;
				rem = fullRem;
			}
			else
			{
				n1 = 0;
				rem = fullRem;
			}

			if (dy > 0)
			{
				dy1 = offset1 - ye; // next row boundary
				if (dy1 > dy)
				{
					dy1 = dy;
				}
				rowY = y;
			}
			else
			{
				dy1 = offset2 - ye;
				if (dy1 == 0)
					dy1 = -scaleDenom; // previous row boundary
				if (dy1 < dy)
				{
					dy1 = dy;
				}
				ye += dy1;
				if (ye < offset2)
				{
					offset1 = offset2;
					offset2 -= scaleDenom;
					rightOnBoundary = true;
					rowY = y - 1;
				}
				else
				{
					rowY = y;
				}
			}

			for (;;) // start inner loop
			{

				if (rightOnBoundary)
				{
					// Only nonzero coverage is stored, so no empty nodes are created.
					if (val != 0)
					{
						if (lastY >= 0 && lastY < scaledHeight && x < scaledWidth)
						{

							int link = filler.links[lastY];
							// A head or next of 0 ends a list; 0 is never a node because nodes
							// start at scaledHeight, which render keeps at least 1.
							if (link != 0)
							{
								// check sequence for x coordinate
								int xLocLink = lastY;
								short xLoc;
								while (true)
								{
									// Walk the list in column order; xLocLink trails as
									// predecessor, starting as the row index so inserting before
									// the first node rewrites the head. For a row holding columns
									// 2 and 5, column 3 stops at 5 and is spliced in after 2.
									xLoc = filler.xLocs[link];
									if (xLoc >= x)
									{
										break;
									}
									xLocLink = link;
									link = filler.links[link];
									if (link == 0)
									{
										break;
									}
								}
								if (xLoc == x)
								{
									// found the location for this x value
									filler.counters[link] += val;
								}
								else
								{

									// growArrays is called when the node pool is full, before the
									// new slot is written.
									if (nextFree >= filler.links.length)
									{
										filler.growArrays();

									}
									filler.links[nextFree] = link; // new link
									filler.links[xLocLink] = nextFree;
									filler.counters[nextFree] = val;

									filler.xLocs[nextFree] = (short) x;

									nextFree++;
								}

							}
							else
							{
								// new link

								if (nextFree >= filler.links.length)
								{
									filler.growArrays();

								}
								filler.links[lastY] = nextFree;

								filler.counters[nextFree] = val;

								filler.xLocs[nextFree] = (short) x;
								nextFree++;

							}

						}
						val = 0;
					}

					x = n1;
					rightOnBoundary = false;
				}

				val -= rem * dy1;

				if (dy > 0)
				{
					ye += dy1;

					if (ye >= offset1)
					{
						y = rowY + 1;
						offset2 = offset1;
						offset1 += scaleDenom;
						dy -= dy1;
						rightOnBoundary = true;
						if (dy > 0)
						{
							if (dy < scaleDenom)
							{
								dy1 = dy;
							}
							else
							{
								dy1 = scaleDenom;
							}
							segmentDone = false;
						}
						else
						{
							// finished this step
							segmentDone = true;
						}
					}
					else
					{
						segmentDone = true;
						y = rowY;
					}
				}
				else
				{
					dy -= dy1;
					if (dy < 0)
					{
						if (dy > -scaleDenom)
						{
							// just do what is necessary
							dy1 = dy;
						}
						else
						{
							dy1 = -scaleDenom;
						}
						ye += dy1;
						if (ye < offset2)
						{
							offset1 = offset2;
							offset2 -= scaleDenom;
							rightOnBoundary = true;
							y = rowY - 1;
						}
						else
						{
							y = rowY;
						}
						segmentDone = false;
					}
					else
					{
						segmentDone = true;
						y = rowY;
					}
				}

				if (segmentDone)
				{
					if (ye == currentY && xe == currentX)
					{
						// a whole circuit has been made
						if (count == n)
						{
							// Final flush after the last contour, using the same insertion;
							// nextFree need not advance since the walk ends here.
							if (val != 0 && rowY >= 0 && rowY < scaledHeight && x < scaledWidth)
							{
								int link = filler.links[rowY];
								if (link != 0)
								{
									// check sequence for x coordinate
									int xLocLink = rowY;
									short xLoc;
									while (true)
									{
										xLoc = filler.xLocs[link];
										if (xLoc >= x)
										{
											break;
										}
										xLocLink = link;
										link = filler.links[link];
										if (link == 0)
										{
											break;
										}
									}
									if (xLoc == x)
									{
										// found the location for this x value
										filler.counters[link] += val;
										return;
									}
									if (nextFree >= filler.links.length)
									{
										filler.growArrays();
									}
									filler.links[nextFree] = link; // new link
									filler.links[xLocLink] = nextFree;
									filler.counters[nextFree] = val;
									filler.xLocs[nextFree] = (short) x;
									return;
								}
								// new link
								if (nextFree >= filler.links.length)
								{
									filler.growArrays();
								}
								filler.links[rowY] = nextFree;
								filler.counters[nextFree] = val;
								filler.xLocs[nextFree] = (short) x;
							}
							return;
						}
						// move to the start of the next curve
						xe += src[count++];
						ye += src[count++];
						y = ye >= 0 ? ye / scaleDenom : (ye - scaleDenom + 1) / scaleDenom;
						offset2 = y * scaleDenom;
						lastY = rowY;
						offset1 = offset2 + scaleDenom;
						currentY = ye;
						rightOnBoundary = true;
						currentX = xe;
						break;
					}
					lastY = rowY;
					break;
				}
				lastY = rowY;
				rowY = y;
			}
			// end of inner loop
		}
		// end of outer loop

	}

	/**
	 * Decodes the byte stream into ints multiplied by m, without shear. Each output int consumes
	 * at least one byte, so end - start entries suffice. The start is xStart*m on x and 0 on y;
	 * transformAndRender later replaces it.
	 */
	private TransEdge makeMultipliedDeltaXYs(byte[] src, int start, int end, int width, int height, int xStart, int m)
	{
		int[] deltaXYs = new int[end - start];
		int nDelta = 0;
		int prevYSkew = 0;
		int currx = xStart;

		for (int count = start; count < end;)
		{
			int dx = src[count++];
			if (dx == 0)
			{
				dx = (src[count] << 8) | (src[count + 1] & 0xff);
				count += 2;
			}

			deltaXYs[nDelta++] = dx * m;

			int dy = src[count++];
			if (dy == 0)
			{
				dy = (src[count] << 8) | (src[count + 1] & 0xff);
				count += 2;
			}

			deltaXYs[nDelta++] = dy * m;

			// The jump pair is written but never added to currx or prevYSkew, so they measure
			// displacement inside the current contour and are back at (xStart, 0) when it closes.
			currx += dx;
			prevYSkew += dy;

			if (currx == xStart && prevYSkew == 0 && count < end)
			{
				// jump to the beginning of the new curve

				dx = src[count++];
				if (dx == EXTENSION)
				{
					dx = (src[count] << 8) | (src[count + 1] & 0xff);
					count += 2;
				}
				deltaXYs[nDelta++] = dx * m;
				dy = src[count++];
				if (dy == EXTENSION)
				{
					dy = (src[count] << 8) | (src[count + 1] & 0xff);
					count += 2;
				}
				deltaXYs[nDelta++] = dy * m;

			}
		}

		TransEdge transEdge = new TransEdge(deltaXYs, nDelta, width * m, height * m, xStart * m, 0);

		return transEdge;
	}

	/**
	 * Decodes the stream without scaling, flags the deltas, then writes a version at twice the
	 * resolution into deltaXYs and returns the number of entries written. Most deltas are just
	 * doubled; a pair in which one move is a single unit is written either as the pair twice,
	 * keeping a fine staircase, or, when the relevant delta is flagged, as an uneven split with
	 * the same totals.
	 */
	private int makeUpsampledDeltaXYs(byte[] src, int start, int end, int[] deltaXYs, int scaleX, int scaleY)
	{
		int cubicCount = (end - start);
		int[] data = new int[cubicCount];
		// number of deltas in each curve
		int[] info = new int[cubicCount / 4];
		// Parallel to data; nonzero entries mark jumps, inflections and curve changes.
		int[] flags = new int[cubicCount];

		int currx = 0;
		int infoCount = 0;
		int dataCount = 0;
		int curveStart = 0;
		int prevYSkew = 0;
		int dx, dy;

		int count = start;
		while (count < end)
		{
			dx = src[count++];
			if (dx == 0)
			{
				dx = (src[count] << 8) | (src[count + 1] & 0xff);
				count += 2;
			}
			data[dataCount] = dx;
			flags[dataCount] = 0;
			dataCount++;

			dy = src[count++];
			if (dy == 0)
			{
				dy = (src[count] << 8) | (src[count + 1] & 0xff);
				count += 2;
			}
			data[dataCount] = dy;
			flags[dataCount] = 0;
			dataCount++;
			currx += dx;
			prevYSkew += dy;

			if (currx == 0 && prevYSkew == 0)
			{
				// Contour closed: info records its delta count without the jump pair, which is
				// stored right after it with UPS_JUMP flags; curveStart then points past the jump.
				info[infoCount] = dataCount - curveStart;
				infoCount++;
				if (count < end)
				{
					// jump to the beginning of the new curve
					dx = src[count++];
					if (dx == EXTENSION)
					{
						dx = (src[count] << 8) | (src[count + 1] & 0xff);
						count += 2;
					}
					data[dataCount] = dx;
					flags[dataCount] = UPS_JUMP;
					curveStart = dataCount + 1;

					dy = src[count++];
					if (dy == EXTENSION)
					{
						dy = (src[count] << 8) | (src[count + 1] & 0xff);
						count += 2;
					}
					data[curveStart] = dy;
					flags[curveStart] = UPS_JUMP;
					curveStart++;
					dataCount = curveStart;
				}
			}
		}

		// flag inflections and changes of curve
		int s = 0;
		// Per contour, the first delta is flagged as an inflection, then each interior delta
		// data[j] is judged from its perpendicular neighbours data[j-1] and data[j+1] (d0, d2) and
		// its same-direction neighbours data[j-2] and data[j+2] (dPrev, d3); dPrev starts as -1
		// for the first delta.
		for (int i = 0; i < infoCount; i++)
		{
			int curveEnd = info[i] + s;
			flags[s] = UPS_INFLECTION;
			// The window d0 to d3 is seeded from the first four entries of the current contour,
			// starting at s.
			int d0 = data[s];
			int d1 = data[s + 1];
			int d2 = data[s + 2];
			int d3 = data[s + 3];
			int dPrev = -1;

			for (int j = s + 1; j < curveEnd - 1; j++)
			{
				// Perpendicular neighbours of opposite sign mark an inflection at j.
				if (d0 > 0 && d2 < 0)
				{
					info[0] = info[0];
					flags[j] = UPS_INFLECTION;
				}
				else if (d0 < 0 && d2 > 0)
				{
					flags[j] = UPS_INFLECTION;
				}
				else if (d1 > 0)
				{
					// Otherwise data[j] marks a change of curve when it stands out from its
					// same-direction neighbours, for example positive and more than one longer
					// than two positive neighbours, or more than twice dPrev when dPrev is
					// positive and d3 negative; the negative cases mirror these.
					if (dPrev > 0 && d3 > 0)
					{
						if (d1 > dPrev + 1 && d1 > d3 + 1)
						{
							flags[j] = UPS_CHANGECURVE;
						}
					}
					else if (dPrev > 0 && d3 < 0)
					{
						if (d1 > dPrev * 2)
						{
							flags[j] = UPS_CHANGECURVE;
						}
					}
					else if (dPrev >= 0 || d3 <= 0)
					{
						flags[j] = UPS_CHANGECURVE;
					}
					else if (d1 > d3 * 2)
					{
						flags[j] = UPS_CHANGECURVE;
					}
				}
				else if (dPrev < 0 && d3 < 0)
				{
					if (d1 < dPrev - 1 && d1 < d3 - 1)
					{
						flags[j] = UPS_CHANGECURVE;
					}
				}
				else if (dPrev < 0 && d3 > 0)
				{
					if (d1 < dPrev * 2)
					{
						flags[j] = UPS_CHANGECURVE;
					}
				}
				else if (dPrev <= 0 || d3 >= 0 || d1 < d3 * 2)
				{
					flags[j] = UPS_CHANGECURVE;
				}

				// Slide the window by one; near the contour end the entry three ahead would fall
				// in the jump pair or beyond, so data[s] is read instead.
				int dNext = j < curveEnd - 3 ? data[j + 3] : data[s];
				int temp = d2;
				d2 = d3;
				d3 = dNext;
				dPrev = d0;
				d0 = d1;
				d1 = temp;
			}

			// flag the end
			if (data[curveEnd - 2] > 0)
			{
				// The closing delta is an inflection when the last horizontal delta is positive
				// and the first negative, or the last is not positive and the first positive.
				if (data[s] < 0)
					flags[curveEnd - 1] = UPS_INFLECTION;
			}
			else if (data[s] > 0)
			{
				flags[curveEnd - 1] = UPS_INFLECTION;
			}
			// Skip the two jump entries to reach the next contour.
			s = curveEnd + 2;
		}
		// now we draw them

		int nDelta = 0;
		// Third pass writes the doubled outline; every delta contributes exactly twice its value
		// in total, so contours still close.
		int pos = 0;
		int v0, v1;

		for (int i = 0; i < infoCount; i++)
		{
			int curveEnd = info[i] + pos;
			// a segment starting with an odd delta must be odd
			boolean odd = true;

			// odd is true exactly when pos sits at an even offset from the contour start, a
			// horizontal delta: pair cases advance pos by two and keep it, single entries advance
			// one and flip it. Horizontal positions special-case pairs of opposite sign, vertical
			// positions pairs of the same sign.
			while (pos < curveEnd)
			{

				if (odd)
				{

					v0 = data[pos];
					v1 = data[pos + 1];

					if (v0 > 0)
					{
						if (v1 < 0)
						{
							// With a unit second move an unflagged pair is repeated, while a
							// flagged first delta puts most of the doubled run first: 3, -1
							// becomes 3, -1, 3, -1 or 5, -1, 1, -1, both totalling 6, -2.
							if (v1 == -1)
							{
								if (flags[pos] == 0)
								{
									deltaXYs[nDelta++] = v0;
									deltaXYs[nDelta++] = v1;
									deltaXYs[nDelta++] = v0;
									deltaXYs[nDelta++] = v1;
								}
								else
								{
									deltaXYs[nDelta++] = v0 * 2 - 1;
									deltaXYs[nDelta++] = -1;
									deltaXYs[nDelta++] = 1;
									deltaXYs[nDelta++] = -1;
								}
							}
							else if (v0 == 1)
							{
								// With a unit first move the uneven split leaves the long run
								// last, and the second delta's flag decides.
								if (flags[pos + 1] == 0)
								{
									deltaXYs[nDelta++] = v0;
									deltaXYs[nDelta++] = v1;
									deltaXYs[nDelta++] = v0;
									deltaXYs[nDelta++] = v1;
								}
								else
								{
									deltaXYs[nDelta++] = 1;
									deltaXYs[nDelta++] = -1;
									deltaXYs[nDelta++] = 1;
									deltaXYs[nDelta++] = v1 * 2 + 1;
								}
							}
							else
							{
								// Neither move is a single unit, so the pair is simply doubled.
								deltaXYs[nDelta++] = v0 * 2;
								deltaXYs[nDelta++] = v1 * 2;
							}

							pos += 2;
							continue;
						}
						// When the next move does not turn the other way, this delta is doubled
						// alone and the parity flips.
						deltaXYs[nDelta++] = v0 * 2;
						pos++;
						odd = false;
						continue;
					}
					if (v1 > 0)
					{
						if (v1 == 1)
						{
							if (flags[pos] == 0)
							{
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
							}
							else
							{
								deltaXYs[nDelta++] = v0 * 2 + 1;
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = -1;
								deltaXYs[nDelta++] = 1;
							}
						}
						else if (v0 == -1)
						{
							if (flags[pos + 1] == 0)
							{
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
							}
							else
							{
								deltaXYs[nDelta++] = -1;
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = -1;
								deltaXYs[nDelta++] = v1 * 2 - 1;
							}
						}
						else
						{
							deltaXYs[nDelta++] = v0 * 2;
							deltaXYs[nDelta++] = v1 * 2;
						}

						pos += 2;
						continue;
					}
					deltaXYs[nDelta++] = v0 * 2;
					pos++;
					odd = false;
					continue;
				}

				// even. Just multiply up the value by 2
				v0 = data[pos];
				// The contour's last delta has no partner, so it is doubled alone.
				if (pos == curveEnd - 1)
				{
					deltaXYs[nDelta++] = v0 * 2;
					pos++;
					continue;
				}

				if (v0 > 0)
				{
					v1 = data[pos + 1];
					if (v1 > 0)
					{
						if (v1 == 1)
						{
							if (flags[pos] == 0)
							{
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
							}
							else
							{
								deltaXYs[nDelta++] = v0 * 2 - 1;
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = 1;
							}
						}
						else if (v0 == 1)
						{
							if (flags[pos + 1] == 0)
							{
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
								deltaXYs[nDelta++] = v0;
								deltaXYs[nDelta++] = v1;
							}
							else
							{
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = 1;
								deltaXYs[nDelta++] = v1 * 2 - 1;
							}
						}
						else
						{
							deltaXYs[nDelta++] = v0 * 2;
							deltaXYs[nDelta++] = v1 * 2;
						}

						pos += 2;
						continue;
					}
					deltaXYs[nDelta++] = v0 * 2;
					pos++;
					odd = true;
					continue;
				}

				v1 = data[pos + 1];
				if (v1 < 0)
				{
					if (v1 == -1)
					{
						if (flags[pos] == 0)
						{
							deltaXYs[nDelta++] = v0;
							deltaXYs[nDelta++] = v1;
							deltaXYs[nDelta++] = v0;
							deltaXYs[nDelta++] = v1;
						}
						else
						{
							deltaXYs[nDelta++] = v0 * 2 + 1;
							deltaXYs[nDelta++] = -1;
							deltaXYs[nDelta++] = -1;
							deltaXYs[nDelta++] = -1;
						}
					}
					else if (v0 == -1)
					{
						if (flags[pos + 1] == 0)
						{
							deltaXYs[nDelta++] = v0;
							deltaXYs[nDelta++] = v1;
							deltaXYs[nDelta++] = v0;
							deltaXYs[nDelta++] = v1;
						}
						else
						{
							deltaXYs[nDelta++] = -1;
							deltaXYs[nDelta++] = -1;
							deltaXYs[nDelta++] = -1;
							deltaXYs[nDelta++] = v1 * 2 + 1;
						}
					}
					else
					{
						deltaXYs[nDelta++] = v0 * 2;
						deltaXYs[nDelta++] = v1 * 2;
					}

					pos += 2;
					continue;
				}
				deltaXYs[nDelta++] = v0 * 2;
				pos++;
				odd = true;
			}
			// copy the jump to the next curve
			if (i < infoCount - 1)
			{
				// The jump pair after every contour but the last is doubled as well.
				deltaXYs[nDelta++] = data[pos] * 2;
				pos++;
				deltaXYs[nDelta++] = data[pos] * 2;
			}
			pos = curveEnd + 2;
		}

		return nDelta;
	}

	/**
	 * Turns the outline half a turn inside its width by height box: each point (x, y) maps to
	 * (width - x, height - y), so every step is negated and the start becomes the mirrored first
	 * start. Jumps are rebuilt as the difference between consecutive mirrored starts; for width
	 * 10, starts at x = 2 and x = 5 become 8 and 5, a jump of -3.
	 */
	private TransEdge rotate180DeltaXYs(TransEdge n)
	{
		int[] deltaXY = n.deltaXYArray;
		int nTotal = n.numberDeltas;
		int xStart = n.xEdgeStart;
		int yStart = n.yEdgeStart;
		int dx, dy;
		int currx = xStart, curry = yStart;

		int[] deltaXYs = new int[nTotal];
		int endx = (n.width - currx), endy = (n.height - curry);
		TransEdge transEdge = new TransEdge(deltaXYs, nTotal, n.width, n.height, endx, endy);

		// loop through all deltas
		int nDelta = 0;
		for (int deltaPos = 0; deltaPos < nTotal;)
		{
			dx = deltaXY[deltaPos++];
			currx += dx;
			dy = deltaXY[deltaPos++];
			curry += dy;

			deltaXYs[nDelta++] = -dx;
			deltaXYs[nDelta++] = -dy;

			// Back at the contour start: read the jump and replace it with the move between
			// mirrored starts.
			if (currx == xStart && curry == yStart && deltaPos < nTotal)
			{
				dx = deltaXY[deltaPos++];
				dy = deltaXY[deltaPos++];
				currx += dx;
				curry += dy;

				int nextEndx = (n.width - currx);
				int nextEndy = (n.height - curry);

				deltaXYs[nDelta++] = nextEndx - endx;
				deltaXYs[nDelta++] = nextEndy - endy;
				endx = nextEndx;
				endy = nextEndy;
				xStart = currx;
				yStart = curry;
			}
		}

		return transEdge;
	}

	/**
	 * Quarter turn mapping (x, y) to (y, width - x), with width and height swapped. Output must
	 * still start each contour with a horizontal move, so each contour's first horizontal step is
	 * held back: output starts at the point after it, writes each later dy as an x move and each
	 * dx as a negated y move, and closes with -firstDx. The entry count is unchanged.
	 */
	private TransEdge rotate270DeltaXYs(TransEdge n)
	{
		// rotates back by 270
		int[] deltaXY = n.deltaXYArray;
		int nTotal = n.numberDeltas;
		int xStart = n.xEdgeStart;
		int yStart = n.yEdgeStart;
		int dx, dy;
		// endx holds the rotated y and endy the rotated x, as the constructor arguments below
		// show.
		int startx = n.width - (deltaXY[0] + xStart);
		int endx = startx, endy = yStart;

		int[] deltaXYs = new int[nTotal]; // array to hold the rotated deltas

		TransEdge transEdge = new TransEdge(deltaXYs, nTotal, n.height, n.width, endy, endx);

		int firstDx = deltaXY[0];
		int currx = xStart + firstDx, curry = yStart; // save first step
		int currStartX = xStart;
		int currStartY = yStart;

		// loop through all deltas
		int nDelta = 0;
		for (int deltaPos = 1; deltaPos < nTotal;)
		{
			dy = deltaXY[deltaPos++];
			curry += dy;
			deltaXYs[nDelta++] = dy;

			// Pen back at the contour start: the held-back step closes the contour, then the jump
			// is read, the next contour's first step held back, and the jump rewritten as the move
			// between rotated starts, x part first.
			if (currx == currStartX && curry == currStartY)
			{
				// put in a step to connect first and last
				deltaXYs[nDelta++] = -firstDx;

				if (deltaPos < nTotal)
				{
					// step to the start of the next curve
					dx = deltaXY[deltaPos++];
					dy = deltaXY[deltaPos++];

					currStartX += dx;
					currStartY += dy;
					curry = currStartY;

					int nextEndx = n.width - (deltaXY[deltaPos] + currStartX);
					int nextEndy = currStartY;

					deltaXYs[nDelta++] = nextEndy - endy;
					deltaXYs[nDelta++] = nextEndx - endx;
					firstDx = deltaXY[deltaPos++];
					currx = currStartX + firstDx;
					endx = nextEndx;
					endy = nextEndy;
				}
			}
			else
			{
				dx = deltaXY[deltaPos++];
				currx += dx;
				deltaXYs[nDelta++] = -dx;
			}

		}
		return transEdge;
	}

	/**
	 * Quarter turn mapping (x, y) to (height - y, x), with width and height swapped; like
	 * rotate270DeltaXYs it holds back each contour's first horizontal step, writes each dy as a
	 * negated x move and each dx as a y move, and closes with firstDx.
	 */
	private TransEdge rotate90DeltaXYs(TransEdge n)
	{
		// rotates by 90
		int[] deltaXY = n.deltaXYArray;
		int nTotal = n.numberDeltas;
		int xStart = n.xEdgeStart;
		int yStart = n.yEdgeStart;

		int dx, dy;

		int currStartX = xStart, currStartY = yStart;
		// Rotated start: x from the original y, y from the x after the held-back first step.
		int startx = n.height - yStart;
		int starty = currStartX + deltaXY[0];
		int endx = startx, endy = starty;

		int[] deltaXYs = new int[nTotal]; // array to hold the rotated deltas

		TransEdge transEdge = new TransEdge(deltaXYs, nTotal, n.height, n.width, endx, endy);
		int firstDx = deltaXY[0];
		int currx = currStartX + firstDx, curry = yStart; // save first step

		// loop through all deltas
		int nDelta = 0;

		for (int deltaPos = 1; deltaPos < nTotal;)
		{
			dy = deltaXY[deltaPos++];
			curry += dy;
			deltaXYs[nDelta++] = -dy;

			if (currx == currStartX && curry == currStartY)
			{
				// put in a step to connect first and last
				deltaXYs[nDelta++] = firstDx;

				if (deltaPos < nTotal)
				{
					// step to the start of the next curve
					dx = deltaXY[deltaPos++];
					dy = deltaXY[deltaPos++];

					currStartX += dx;
					currStartY += dy;

					int nextEndx = (n.height - currStartY);
					int nextEndy = (currStartX + deltaXY[deltaPos]);
					deltaXYs[nDelta++] = nextEndx - endx;
					deltaXYs[nDelta++] = nextEndy - endy;
					endx = nextEndx;
					endy = nextEndy;
					firstDx = deltaXY[deltaPos++];
					currx = currStartX + firstDx;
					curry = currStartY;
				}
			}
			else
			{
				dx = deltaXY[deltaPos++];
				currx += dx;
				deltaXYs[nDelta++] = dx;
			}

		}
		return transEdge;
	}

	/**
	 * Builds the TransEdge and passes it to the fill routine chosen by filler.renderedToArray.
	 * With no transform and no slant the deltas are only scaled; otherwise they may be sheared,
	 * then turned when the transform's signs show a 90, 180 or 270 degree turn, with the scaled
	 * size, baseline and x offset updated to match. Any other matrix renders unturned.
	 */
	private void transformAndRender(int left, int bottom, int[] transform, int italicSlant)
	{

		int xStart = edgeSet.xStarts[index];
		int offsetScaleY;
		int offsetScaleX;
		TransEdge transEdge;
		int baselineAdjustment;
		if (transform == null && italicSlant == 0)
		{

			transEdge = makeMultipliedDeltaXYs(edgeSet.deltaXYs, edgeSet.indexes[index], edgeSet.indexes[index + 1],
					unscaledWidth, unscaledHeight, xStart, scaleNum);

			baselineAdjustment = getBaselineAdjustment(unscaledBaseline);

			// left and bottom are outline units, scaled with the start; y is raised by the
			// baseline adjustment so the baseline falls on a row boundary.
			transEdge.xEdgeStart = (xStart - left) * scaleNum;
			transEdge.yEdgeStart = (-bottom * scaleNum) + baselineAdjustment;

		}
		else
		{
			// Only a positive slant takes the shearing decoder.
			if (!(italicSlant > 0))
				transEdge = makeMultipliedDeltaXYs(edgeSet.deltaXYs, edgeSet.indexes[index], edgeSet.indexes[index + 1],
						unscaledWidth, unscaledHeight, xStart, scaleNum);
			else
				transEdge = makeItalicMultipliedDeltaXYs(edgeSet.deltaXYs, edgeSet.indexes[index], edgeSet.indexes[index + 1],
						unscaledWidth, unscaledHeight, xStart, transform, italicSlant, scaleNum);

			if (transform != null)
			{
				// Zero diagonal: a quarter turn, its direction read from the signs of entries 1
				// and 2.
				if (transform[0] == 0 && transform[3] == 0)
				{
					if (transform[1] > 0 && transform[2] < 0)
					{
						// anticlockwise by 90
						int temp = scaledWidth;
						scaledWidth = scaledHeight;
						scaledHeight = temp;
						// offset along by baseline, down by glyph height
						temp = scaledBaseline;
						scaledBaseline = scaledXOffset;
						scaledXOffset = temp - scaledWidth;
						// rotate the glyph, then correct the coordinates
						transEdge = rotate90DeltaXYs(transEdge);
						// The rotated start is a multiple of scaleNum, so dividing returns it
						// exactly to outline units for offsetting and rescaling below.
						offsetScaleX = transEdge.xEdgeStart / scaleNum;
						offsetScaleY = transEdge.yEdgeStart / scaleNum;

					}
					else if (transform[1] < 0 && transform[2] > 0)
					{
						// clockwise by 90
						int temp = scaledWidth;
						scaledWidth = scaledHeight;
						scaledHeight = temp;
						temp = scaledBaseline;

						// offset along by baseline, down by glyph height
						scaledBaseline = scaledHeight;
						scaledXOffset = -temp;

						// rotate the glyph, then correct the coordinates
						transEdge = rotate270DeltaXYs(transEdge);
						offsetScaleX = transEdge.xEdgeStart / scaleNum;
						offsetScaleY = transEdge.yEdgeStart / scaleNum;
					}
					else
					{
						offsetScaleX = xStart;
						offsetScaleY = 0;
					}
				}

				else if (transform[0] < 0 && transform[3] < 0)
				{

					// Rotate by pi

					// offset along by height -baseline, left by width +xoffset
					scaledBaseline = scaledHeight - scaledBaseline;
					scaledXOffset = -(scaledXOffset + scaledWidth);
					// Transform glyph by Pi
					transEdge = rotate180DeltaXYs(transEdge);
					offsetScaleX = transEdge.xEdgeStart / scaleNum;
					offsetScaleY = transEdge.yEdgeStart / scaleNum;

				}
				else
				{
					offsetScaleX = xStart;
					offsetScaleY = 0;
				}
			}
			else
			{
				offsetScaleX = xStart;
				offsetScaleY = 0;
			}
			// add the offsets, shift the left past the border
			baselineAdjustment = getBaselineAdjustment(unscaledBaseline);
			// For unturned edges, adding the shear at the baseline makes x match the sheared first
			// start before scaling; y gets the baseline adjustment as in the upright path.
			transEdge.xEdgeStart = ((offsetScaleX - left + (unscaledBaseline * italicSlant) / transformScale) * scaleNum);
			transEdge.yEdgeStart = ((offsetScaleY - bottom) * scaleNum) + baselineAdjustment;

		}

		// Both routes take the same TransEdge; only the storage of coverage differs.
		if (filler.renderedToArray)
		{
			makeArrayFromArray(transEdge, scaleDenom);
		}
		else
		{
			makeLinksFromArray(transEdge, scaleDenom);
		}
	}

	/**
	 * Renders from makeUpsampledDeltaXYs output, whose deltas are twice the outline's, with the
	 * start scaled by scaleNum and the baseline adjustment included in the scaled start y.
	 */
	private void upsampleAndRender(int left, int bottom)
	{
		// At most two ints are written per decoded delta and there are no more deltas than bytes,
		// so three ints per byte leaves room.
		int[] deltaXYs = new int[3 * (edgeSet.indexes[index + 1] - edgeSet.indexes[index])];

		int nDeltaX2 = makeUpsampledDeltaXYs(edgeSet.deltaXYs, edgeSet.indexes[index], edgeSet.indexes[index + 1], deltaXYs, scaleNum, 2);

		int baselineAdjustment = getBaselineAdjustment(unscaledBaseline);
		int xStart = edgeSet.xStarts[index];
		xStart = (xStart - left) * scaleNum;
		int yStart = (baselineAdjustment - bottom) * scaleNum;

		TransEdge transEdge = new TransEdge(deltaXYs, nDeltaX2, unscaledWidth * scaleNum, unscaledHeight * scaleNum,
				xStart, yStart);

		if (filler.renderedToArray)
		{
			makeArrayFromArray(transEdge, scaleDenom);
		}
		else
		{
			makeLinksFromArray(transEdge, scaleDenom);
		}

	}

	/**
	 * Sets the scaled size, baseline and x offset, picks dense or linked storage, then renders
	 * with or without the transform; left and bottom are subtracted from the outline start in
	 * outline units.
	 */
	public void render(int left, int bottom)
	{
		int baselineAdjustment = getBaselineAdjustment(unscaledBaseline);
		// Width rounds up and is at least one cell; height also includes the baseline adjustment.
		// With scaleNum 3, scaleDenom 5, width 12, height 10 and baseline 4: adjustment 3, width
		// (36+4)/5 = 8, height (3+30+4)/5 = 7, baseline (3+12)/5 = 3 exactly.
		scaledWidth = (scaleNum * unscaledWidth + scaleDenom - 1) / scaleDenom;
		scaledWidth = Math.max(scaledWidth, 1);
		scaledHeight = (baselineAdjustment + scaleNum * unscaledHeight + scaleDenom - 1) / scaleDenom;
		scaledHeight = Math.max(scaledHeight, 1);
		scaledBaseline = (baselineAdjustment + scaleNum * unscaledBaseline) / scaleDenom;

		scaledXOffset = (scaleNum * unscaledXOffset) / scaleDenom;
		// The choice is made before the italic widening below, so it uses the unwidened size.
		if (scaledWidth < WH_RENDERTOARRAY && scaledHeight < WH_RENDERTOARRAY)
		{
			filler.renderedToArray = true;
		}
		else
		{
			filler.renderedToArray = false;
		}
		// a plain upright scaling needs no transform
		if (transform[0] == transform[3] && transform[0] > 0 && transform[1] == 0 && transform[2] == 0 && italicSlant == 0)
		{
			transformAndRender(left, bottom, null, 0);
		}
		else
		{
			// base is the scaled baseline rounded up, at least 1, plus one, and h the scaled span
			// beyond the baseline rounded up; the width grows by their sum times the slant,
			// rounded up: base 4, h 6, italicSlant 1 and transformScale 4 add (10+3)/4 = 3 cells.
			int base = Math.max((scaleNum * unscaledBaseline + scaleDenom - 1) / scaleDenom, 1) + 1;

			int h = Math.max(((unscaledHeight - unscaledBaseline) * scaleNum + scaleDenom - 1) / scaleDenom, 0);

			// widen the glyph to hold the italic slant
			scaledWidth += ((base + h) * italicSlant + transformScale - 1) / transformScale;

			// Points beyond the baseline shift left under the shear, so the x offset moves left by
			// that span times the slant, rounded up, before scaling.
			if (unscaledHeight > unscaledBaseline)
			{
				int dx = ((unscaledHeight - unscaledBaseline) * italicSlant + transformScale - 1) / transformScale;
				scaledXOffset = (scaleNum * (unscaledXOffset - dx)) / scaleDenom;
			}
			transformAndRender(left, bottom, transform, italicSlant);
		}

	}

	/**
	 * Scaled outline ready for filling: the first numberDeltas entries of deltaXYArray alternate x
	 * and y moves, width and height bound it in the same units, and xEdgeStart and yEdgeStart give
	 * the first contour's start.
	 */
	static class TransEdge
	{

		int xEdgeStart, yEdgeStart, width, height;
		int numberDeltas;
		int[] deltaXYArray;

		TransEdge(int[] deltaXYArray, int n, int width, int height, int xEdgeStart, int yEdgeStart)
		{
			this.deltaXYArray = deltaXYArray;
			this.numberDeltas = n;
			this.width = width;
			this.height = height;
			this.xEdgeStart = xEdgeStart;
			this.yEdgeStart = yEdgeStart;
		}
	}
}
