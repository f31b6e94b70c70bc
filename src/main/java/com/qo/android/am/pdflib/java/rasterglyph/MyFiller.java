/*
 * Converts the accumulated coverage counters of a rasterised shape into ARGB pixels in an int
 * array. The public fill uses renderedToArray to choose between two walks: a dense walk over a
 * w-wide counters grid, or a per-row walk over linked cells. Both scale coverage against the
 * squared scale denominator and write it as alpha over the colour's RGB. The other fill methods
 * wrap Arrays.fill.
 */
package com.qo.android.am.pdflib.java.rasterglyph;

import java.util.Arrays;

/**
 * Direct fill procedures to arrays of integers.
 */

public class MyFiller extends Filler {

	/*
	 * Filling methods
	 */

	/**
	 * Fills pixels from counters array to an array of ints.
	 */

	private void fillFromArray(final EdgeSet edges, final int[] arr1, int arr2_0, final int arr2_i,
			final int w, int h, final int arr1_offset, final int color,
			final int arr2_width, final boolean adj) {
		final int fs = EdgeSet.getScaleDenom(edges.resolution, arr1_offset);
		final int snum = fs * fs;
		final int col = color & 0xffffff;
		// counters holds rows of w entries, so row arr2_i starts at arr2_i * w and k runs on
		// across rows.
		int k = arr2_i * w;
		while (h-- > 0) {
			int area = 0;
			short coverage;
			int lim = k + w;
			int col0 = 0;
			coverage = 0;
			while (k < lim) {
				final int t = counters[k];
				// Empty cells with no carried coverage repeat the row's last written pixel; col0
				// restarts at 0 each row, so nothing is drawn before the first edge.
				if ((t != 0) || (coverage != 0)) {
					area += t;
					// A counter's signed low 16 bits cover this pixel only, while the remainder,
					// in units of 65536, carries on to the pixels to its right.
					coverage = (short) area;
					area -= coverage;
					// accumulated coverage of the current pixel
					final int level = (area >> 16) + coverage;
					if (level >= snum) {
						col0 = color;
					} else {
						// Partial coverage becomes alpha; e.g. a scale denominator of 4 gives snum
						// 16, and level 8 then gives 8 * 255 / 16 = 127, so alpha 0x7F.
						col0 = (level * 255) / snum << 24 | col;
					}
					arr1[arr2_0] = col0;
				} else {
					if (col0 != 0) {
						arr1[arr2_0] = col0;
					}
				}
				k++;
				arr2_0++;
			}
		}

	}

	/**
	 * Fills pixels from single links.
	 */

	private void fillFromLinks(final EdgeSet edges, final int[] arr1, int arr2_0,
			int arr2_i, final int w, final int h, final int arr1_offset,
			final int color, final int arr2_width, final boolean adj) {
		final int fs = EdgeSet.getScaleDenom(edges.resolution, arr1_offset);
		final int snum = fs * fs;
		final int col = color & 0xffffff;
		int cend = arr2_i + h;
		if (cend > renderHeight) {
			cend = renderHeight;
		}
		while (arr2_i < cend) {
			int area = 0;
			int last = 0;
			// links[row] heads the row's cell list, links[i] gives the next cell and 0 ends it,
			// while xLocs and counters give each cell's column and count.
			int i = links[arr2_i];
			while (i != 0) {
				final int x = xLocs[i];
				// Pixels strictly between two cells share the carried coverage and are filled in
				// one run; e.g. last 3 and x 7 fill columns 4 to 6.
				if ((area > 0) && (x - last > 1)) {
					int col1 = area >> 16;
					col1 = col1 >= snum ? color : (col1 * 255) / snum << 24
							| col;
					Arrays.fill(arr1, last + arr2_0 + 1, arr2_0 + x, col1);
				}
				final int t = counters[i];
				area += t;
				final short coverage = (short) area;
				area -= coverage;
				arr1[arr2_0 + x] = ((coverage + (area >> 16)) * 255) / snum << 24 | col;
				i = links[i];
				last = x;
			}
			if (area != 0) {
				int col1 = (area >> 16) * 255 / snum << 24 | col;
				last++;
				Arrays.fill(arr1, last + arr2_0, arr2_0 + w, col1);
			}
			++arr2_i;
			arr2_0 += w;
		}
	}
	
    @Override
    public void fill(final EdgeSet edges, final Object arr1, final int arr2_0, final int arr2_i, final int w, final int h, final int arr1_offset, final int color, final int arr2_width, final boolean adj) {
        if (renderedToArray) {
            fillFromArray(edges, (int[]) arr1, arr2_0, arr2_i, w, h, arr1_offset, color, arr2_width, adj);
        } else {
            fillFromLinks(edges, (int[]) arr1, arr2_0, arr2_i, w, h, arr1_offset, color, arr2_width, adj);
        }

    }

	/*
	 * Misc.
	 */

	/**
	 * Fills array.
	 */
	
	@Override
	public void fill(final int[] arr, final int color) {
		Arrays.fill(arr, color);
	}

	/**
	 * Fills array partially.
	 */
	
	@Override
	public void fill(final int[] arr, final int color, final int i, final int n) {
		Arrays.fill(arr, i, i + n, color);
	}

	/**
	 * Fills array.
	 */
	
	@Override
	public void fill(final short[] arr, final short color) {
		Arrays.fill(arr, color);
	}
	
	/**
	 * Fills array partially.
	 */
	
	@Override
	public void fill(final short[] arr, final short color, final int i, final int n) {
		Arrays.fill(arr, i, i + n, color);
	}

}
