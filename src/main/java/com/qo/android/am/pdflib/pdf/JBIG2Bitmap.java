/*
 * Stores a one-bit-per-pixel image as packed rows, with the leftmost pixel in the most significant
 * bit. It can also hold a short-run array or a list of referenced bitmaps that are drawn later.
 * combine places another bitmap onto this one with one of five bit operations, choosing between
 * run rasterization, a byte copy, a byte OR or a shifted bit merge, and widens usedArea. Pixels
 * are read and written through getPixel and setPixel, or read in sequence by a JBIG2BitmapPtr
 * cursor that getPixelPtr fills and nextPixel advances. data holds h*line bytes plus one trailing
 * zero byte, and it is allocated only when init is true or combine needs it.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Arrays;
import java.util.Vector;

class JBIG2Bitmap extends JBIG2Stream$JBIG2Segment {

	final JBIG2Stream jbig2Stream;

	/**
	 * line is the number of bytes per row, (w+7)>>3, so w=10 gives 2, and row y starts at index
	 * y*line.
	 */
	int w, h, line;
	byte[] data;
	/**
	 * A nonzero defPixel makes allocData fill every row with 0xff.
	 */
	int defPixel;
	short[] runs;

	/**
	 * combineByRef fills this list, and combine empties it (sets it to null) once it has drawn
	 * these entries into another bitmap.
	 */
	Vector refBitmaps; // JBIG2ReferencedBitmap

	// bounding box of the areas combined into this bitmap
	XYRect usedArea;

	JBIG2Bitmap(final JBIG2Stream jbig2Stream, final int segNum, final int wA, final int hA, final boolean init, final int defPixelA) {
		super(jbig2Stream, segNum);
		this.jbig2Stream = jbig2Stream;
		w = wA;
		h = hA;
		data = null;
		defPixel = defPixelA;
		line = w + 7 >> 3;
		// This guard keeps h*line+1 within int range. When it fails, data and usedArea both stay
		// null.
		if (w <= 0 || h <= 0 || line <= 0 || h >= 0x7FFFFFFE / line) {
			data = null;
		} else {
			if (init) allocData();
			usedArea = new XYRect(0, 0, 0, 0);
		}
	}

	/**
	 * Copies the pixel bytes with a fresh zero padding byte or, when there are no bytes, the run
	 * array. Only the segment number comes from the caller.
	 */
	JBIG2Bitmap(final JBIG2Stream jbig2Stream, final int segNum, final JBIG2Bitmap bitmap) {
		super(jbig2Stream, segNum);
		this.jbig2Stream = jbig2Stream;

		w = bitmap.w;
		h = bitmap.h;
		line = bitmap.line;
		if (w <= 0 || h <= 0 || line <= 0 || h >= 0x7FFFFFFE / line) {
			data = null;
		} else {
			if (bitmap.data != null) {
				data = new byte[h * line + 1];
				System.arraycopy(bitmap.data, 0, data, 0, h * line);
				data[h * line] = 0;
			} else if (bitmap.runs != null) {
				int len = bitmap.runs.length;
				runs = new short[len];
				System.arraycopy(bitmap.runs, 0, runs, 0, len);
			}
		}
	}

	void allocData() {
		data = new byte[h * line + 1];
		data[h * line] = 0; // padding byte after the last row

		if (defPixel != 0) {
			clearToOne();
		}
	}

	void clearPixel(int x, int y) {
		// The compound &= keeps only the low byte of the shifted mask. For x&7=3 the mask is
		// 0x0FEF, which becomes 0xEF and clears bit 4, the fourth pixel of that byte.
		data[y * line + (x >> 3)] &= 0x7f7f >> (x & 7);
	}

	void clearToOne() {
		// Only the h*line row bytes are filled, so the padding byte stays zero. clearToZero clears
		// it as well.
		Arrays.fill(data, (byte) 0, h * line, (byte) 0xff);
	}

	void clearToZero() {
		Arrays.fill(data, (byte) 0);
	}

	void combine(final JBIG2Bitmap bitmap, final int xA, final int yA, final int combOp, final PDFObserver observer) {
		// snip the source range to the base boundary
		final int srcY = yA >= 0 ? 0 : -yA;
		// Clips the source rows to this bitmap. With yA=-3, bitmap.h=10 and h=100, srcY=3 and
		// y1=10, so source rows 0 to 2 are skipped.
		final int y1 = yA + bitmap.h <= h ? bitmap.h : h - yA;

		if (srcY >= y1) return;

		// x0 is the destination start rounded down to a byte boundary, or 0 when xA is negative.
		// x1 is the destination end, clipped to w.
		final int x0 = xA >= 0 ? xA & ~7 : 0;
		final int x1 = (bitmap.w + xA <= w ? bitmap.w + xA : w);

		if (x0 >= x1) return;

		final boolean oneByte = (xA % 8 == 0 && xA >= 0);
		final boolean noOverlapForOr = (xA >= usedArea.x + usedArea.width || yA >= usedArea.y + usedArea.height | bitmap.w + xA <= usedArea.x || bitmap.h + yA <= usedArea.y);
		// When the page default is 0 and no earlier placement overlaps, the destination bytes are
		// zero. OR, XOR and replace (ops 0, 2 and 4) then all produce the source bytes, so a plain
		// copy gives the same result.
		final boolean canMemcpy = (oneByte && noOverlapForOr && jbig2Stream.pageDefPixel == 0 && (combOp == 0 || combOp == 2 || combOp == 4));
		final boolean canMemOR = (oneByte && combOp == 0);

		// update used area
		if (usedArea.width > 0) {
			usedArea.union(xA, yA, bitmap.w, bitmap.h);
		} else {
			usedArea.set(xA, yA, bitmap.w, bitmap.h);
		}

		if (data == null) allocData();

		// rasterize referenced bitmaps
		if (bitmap.refBitmaps != null) {
			for (int i = 0; i < bitmap.refBitmaps.size(); i++) {
				final JBIG2Stream$JBIG2ReferencedBitmap refBitmap = (JBIG2Stream$JBIG2ReferencedBitmap) bitmap.refBitmaps.elementAt(i);
				final JBIG2Bitmap bitmapA = refBitmap.bitmap;
				int destX = refBitmap.x + xA;
				int destY = refBitmap.y + yA;
				rasterizeRuns(bitmapA.runs, bitmapA.w, bitmapA.h, destX, destY);

			}
			bitmap.refBitmaps = null;
		} else if (bitmap.runs != null) {
			// run rasterize
			rasterizeRuns(bitmap.runs, bitmap.w, bitmap.h, xA, yA);
			bitmap.runs = null;
		} else {
			// combine line by line
			if (data == null) allocData();

			// shift is the bit offset of the source within a destination byte. For x1=13,
			// endBits=5, so rightMask=0x07 keeps the destination bits past x1 and leftMask (low
			// byte 0xF8) selects the bits before x1.
			final int shift = xA & 7;
			final int endBits = x1 & 7;
			final int rightMask = endBits == 0 ? 0xff : 0xff >>> endBits;
			final int leftMask = endBits == 0 ? 0xff : 0xff << 8 - endBits;
			final int midMask = 0xff >>> shift & leftMask;
			// singleByte means the first and last destination pixels fall in the same byte.
			final boolean singleByte = x0 == (x1 - 1 & ~7);

			int checkCount = 0;

			for (int yEx = srcY; yEx < y1; yEx++) {
				checkCount++;
				// The observer is polled once every 51 rows. A cancellation returns with the rows
				// done so far already combined.
				if (checkCount > 50) {
					if (observer != null) {
						if (observer.pdfCancelled()) return;
					}
					checkCount = 0;
				}

				if (singleByte) { // one byte
					if (xA >= 0) {
						int pos0 = (yEx + yA) * line + (xA >> 3);
						int src0 = yEx * bitmap.line;
						int d0 = data[pos0];
						int s0 = bitmap.data[src0] & 0xff;
						// Op 0 ORs, 1 ANDs, 2 XORs, 3 XORs the inverted source, and 4 replaces
						// only the bits under midMask.
						switch (combOp) {
							case 0:
								data[pos0] = (byte) ((s0 >>> shift & leftMask) | d0);
								break;
							case 1:
								// OR-ing 0xff00 before the shift moves ones into the bits left of
								// xA, and rightMask sets the bits after x1, so the AND leaves
								// those destination bits unchanged.
								data[pos0] = (byte) ((((s0 | 0xff00) >>> shift) | rightMask) & d0);
								break;
							case 2:
								data[pos0] = (byte) ((s0 >>> shift & leftMask) ^ d0);
								break;
							case 3:
								data[pos0] = (byte) ((((s0 ^ 0xff) >>> shift) & leftMask) ^ d0);
								break;
							case 4:
								data[pos0] = (byte) ((s0 >>> shift & midMask) | (d0 & ~midMask));
								break;
						}
					} else {
						int pos0 = (yEx + yA) * line;
						// For a negative xA, the source read starts at byte (-xA)>>3 and the write
						// starts at the beginning of the destination row.
						int src0 = yEx * bitmap.line + (-xA >> 3);
						int d0 = data[pos0];
						int s0 = bitmap.data[src0] & 0xff;
						switch (combOp) {
							case 0:
								data[pos0] = (byte) (s0 & leftMask | d0);
								break;
							case 1:
								data[pos0] = (byte) ((s0 | rightMask) & d0);
								break;
							case 2:
								data[pos0] = (byte) ((s0 & leftMask) ^ d0);
								break;
							case 3:
								data[pos0] = (byte) (((s0 ^ 0xff) & leftMask) ^ d0);
								break;
							case 4:
								data[pos0] = (byte) ((s0 & leftMask) | (d0 & rightMask));
								break;
						}
					}
				} else if (canMemcpy) {
					// memcpy
					int pos0 = (yEx + yA) * line + (xA >> 3);
					int src0 = yEx * bitmap.line;
					// Copies ceil((x1-x0)/8) bytes. For example, x0=16 and x1=37 give 3 bytes.
					System.arraycopy(bitmap.data, src0, data, pos0, (x1 - x0 + 7) / 8);
				} else if (canMemOR) {
					// memOR: 64 pixels at a time, then byte by byte
					int pos0 = (yEx + yA) * line + (xA >> 3);
					int src0 = yEx * bitmap.line;
					final byte[] bData = bitmap.data;
					// Each block covers 64 pixels, or 8 bytes. The loop that follows ORs the
					// leftover bytes one at a time.
					final int nBlocks = (x1 - x0) / 64;
					for (int n = nBlocks; n > 0; n--, pos0 += 8, src0 += 8) {
						data[pos0] |= bData[src0];
						data[pos0 + 1] |= bData[src0 + 1];
						data[pos0 + 2] |= bData[src0 + 2];
						data[pos0 + 3] |= bData[src0 + 3];
						data[pos0 + 4] |= bData[src0 + 4];
						data[pos0 + 5] |= bData[src0 + 5];
						data[pos0 + 6] |= bData[src0 + 6];
						data[pos0 + 7] |= bData[src0 + 7];
					}
					for (int xCur = nBlocks * 64 + x0; xCur < x1; xCur += 8, pos0++, src0++) {
						data[pos0] |= bData[src0];
					}
				} else {
					int pos0, src0;
					int xCur, src1, newData;

					int dataByte;

					if (xA >= 0) {
						pos0 = (yEx + yA) * line + (xA >> 3);
						src0 = yEx * bitmap.line;
						src1 = (src0 + 1);

						// pre-fill
						newData = bitmap.data[src0] & 0xff;
						dataByte = data[pos0];
						switch (combOp) {
							case 0:
								dataByte |= newData >>> shift;
								break;
							case 1:
								dataByte &= ((newData | 0xff00) >>> shift);
								break;
							case 2:
								dataByte ^= newData >>> shift;
								break;
							case 3:
								dataByte ^= (newData ^ 0xff) >>> shift;
								break;
							case 4:
								dataByte = ((dataByte & (0xff << 8 - shift))) | newData >>> shift;
								break;
							default:
								break;
						}

						data[pos0] = (byte) dataByte;
						pos0++;

						xCur = x0 + 8;

					} else {
						pos0 = (yEx + yA) * line;
						src0 = yEx * bitmap.line + (-xA >> 3);
						xCur = x0;

						// pre-fill
						newData = bitmap.data[src0] & 0xff;
						src1 = (src0 + 1);
					}

					// Each byte merges two consecutive source bytes. With shift=3,
					// ((src0<<8)|src1)>>>3 & 0xff gives the last 3 pixels of src0 followed by the
					// first 5 of src1. With xA=-3, shift is 5 and the result starts at source
					// pixel 3.
					for (; xCur < x1 - 8; src0++, src1++, pos0++, xCur += 8) {
						dataByte = data[pos0];
						newData = bitmap.data[src1] & 0xff;
						newData = ((newData | (bitmap.data[src0] & 0xff) << 8) >>> shift) & 0xff;
						switch (combOp) {
							case 0:
								dataByte |= newData;
								break;
							case 1:
								dataByte &= newData;
								break;
							case 2:
								dataByte ^= newData;
								break;
							case 3:
								dataByte = dataByte ^ newData ^ 0xff;
								break;
							case 4:
								dataByte = newData;
								break;
							default:
								break;
						}
						data[pos0] = (byte) dataByte;
					}

					// write the last byte
					dataByte = data[pos0];
					newData = (bitmap.data[src0] & 0xff) << 8 | (bitmap.data[src1] & 0xff);

					int maskedData = (newData >>> shift & leftMask);
					newData = (newData >>> shift) & 0xff;
					switch (combOp) {
						case 0:
							dataByte = maskedData | dataByte;
							break;
						case 1:
							dataByte = (newData | rightMask) & dataByte;
							break;
						case 2:
							dataByte = maskedData ^ dataByte;
							break;
						case 3:
							dataByte = (maskedData ^ 0xff) & leftMask ^ dataByte;
							break;
						case 4:
							dataByte = maskedData | (dataByte & rightMask);
							break;
						default:
							break;
					}
					data[pos0] = (byte) dataByte;
				}
			}
		}
	}

	/**
	 * Each row is decoded by rasterizeRunLine starting at runPos. Its return value advances
	 * runPos, which is why rows that fall outside vertically are still decoded. Rows that fit
	 * entirely are written straight into data at bit offset destX&7. Other rows are decoded into a
	 * zeroed rowBuf and copied with setPixel one pixel at a time, clipped to the bitmap.
	 */
	private void rasterizeRuns(final short[] srcRuns, final int rw, final int rh, final int destX, final int destY) {
		int runPos = 0;
		byte[] rowBuf = null;
		final boolean xInside = destX >= 0 && rw >= 0 && destX <= w - rw;
		for (int i0 = 0; i0 < rh; ++i0) {
			final int y = destY + i0;
			final boolean yInside = y >= 0 && y < h;
			if (xInside && yInside) {
				runPos += jbig2Stream.rasterizeRunLine(srcRuns, runPos, rw, data, y * line + (destX >> 3), destX & 7);
			} else {
				if (rowBuf == null) {
					// rowBuf has one more byte than the row needs. It is cleared before each
					// reuse.
					rowBuf = new byte[((rw + 7) >> 3) + 1];
				} else {
					Arrays.fill(rowBuf, (byte) 0);
				}
				runPos += jbig2Stream.rasterizeRunLine(srcRuns, runPos, rw, rowBuf, 0, 0);
				if (yInside) {
					for (int xx = 0; xx < rw; ++xx) {
						final int x = destX + xx;
						if (x >= 0 && x < w && ((rowBuf[xx >> 3] >> (7 - (xx & 7))) & 1) != 0) {
							setPixel(x, y);
						}
					}
				}
			}
		}
	}

	/**
	 * Defers the placement. The stored bitmap's runs are drawn only when this bitmap is itself
	 * passed to combine on another bitmap.
	 */
	void combineByRef(final JBIG2Bitmap bitmap, final int xA, final int yA, final int combOp) {
		if (refBitmaps == null) refBitmaps = new Vector();
		refBitmaps.addElement(new JBIG2Stream$JBIG2ReferencedBitmap(jbig2Stream, bitmap, xA, yA, combOp));
	}

	JBIG2Bitmap copy() {
		return new JBIG2Bitmap(jbig2Stream, 0, this);
	}

	void duplicateRow(int yDst, int ySrc) {
		// Neither row index is bounds-checked.
		System.arraycopy(data, ySrc * line, data, yDst * line, line);
	}

	void expand(int newH, int pixel) {
		if (newH <= h) return;
		if (line <= 0 || newH >= 0x7FFFFFFE / line) return;
		final byte[] newData = new byte[line * newH + 1];
		// The old padding byte is copied too. It lands at index h*line, which the following fill
		// overwrites.
		System.arraycopy(data, 0, newData, 0, data.length);
		data = newData;
		if (pixel == 1) {
			Arrays.fill(data, h * line, line * newH, (byte) 0xff);
		} else {
			Arrays.fill(data, h * line, line * newH, (byte) 0);
		}
		h = newH;
		data[h * line] = 0; // padding byte after the last row
	}

	byte[] getDataPtr() {
		return data;
	}

	int getDataSize() {
		return h * line;
	}

	int getHeight() {
		return h;
	}

	int getPixel(int x, int y) {
		if (x < 0 || x >= w || y < 0 || y >= h) return 0;
		// Pixel x=0 is bit 7 of its byte. Coordinates outside the bitmap read as 0.
		return (data[y * line + (x >> 3)] >> 7 - (x & 7)) & 1;
	}

	/**
	 * Sets p to -1 when the row is out of range or xA is at or past w. For xA=-2 the cursor starts
	 * at the beginning of the row with shift 7, so nextPixel returns two zeros and then pixel 0.
	 */
	void getPixelPtr(final int xA, int y, JBIG2BitmapPtr ptr) {
		if (y < 0 || y >= h || xA >= w) {
			ptr.p = -1;
		} else {
			if (xA < 0) {
				ptr.p = y * line;
				ptr.shift = 7;
				ptr.x = xA;
			} else {
				ptr.p = y * line + (xA >> 3);
				ptr.shift = 7 - (xA & 7);
				ptr.x = xA;
			}
		}

	}

	/**
	 * Copies pixel by pixel into a new zeroed bitmap. Source pixels outside this bitmap come
	 * through as 0.
	 */
	JBIG2Bitmap getSlice(int xA, int y, int wA, int hA) {
		final JBIG2Bitmap slice = new JBIG2Bitmap(jbig2Stream, 0, wA, hA, true, 0);
		for (int yy = 0; yy < hA; ++yy) {
			for (int xx = 0; xx < wA; ++xx) {
				if (getPixel(xA + xx, y + yy) != 0) {
					slice.setPixel(xx, yy);
				}
			}
		}
		return slice;
	}

	@Override
	int getType() {
		// Segment type code for a bitmap. JBIG2CodeTable returns 3.
		return 0;
	}

	int getWidth() {
		return w;
	}

	int nextPixel(final JBIG2BitmapPtr ptr) {
		int pix;
		if (ptr.p == -1) {
			pix = 0;
		} else if (ptr.x < 0) {
			ptr.x++;
			pix = 0;
		} else {
			pix = (data[ptr.p] >> ptr.shift) & 1;
			ptr.x++;
			// Once x reaches w, p becomes -1, so every later call returns 0.
			if (ptr.x == w) {
				ptr.p = -1;

			} else if (ptr.shift == 0) {
				ptr.p++;
				byte readData = data[ptr.p];

				ptr.shift = 7;
			} else {
				ptr.shift--;
			}
		}
		return pix;
	}

	void setPixel(int x, int y) {
		data[y * line + (x >> 3)] |= 1 << (7 - (x & 7));
	}

}
