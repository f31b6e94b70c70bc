/*
 * Serialises an image as a PNG stream: signature, IHDR, a PLTE palette for indexed images, an
 * optional tRNS, one IDAT and IEND, each chunk checksummed through PNGChunk. The fields fixed at
 * construction decide row size, colour type and which chunks appear. Pixel data is either zlib
 * data copied as is, or raw rows that writeIDAT wraps in stored deflate blocks.
 */
package com.qo.android.am.pdflib.render;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;

public class PNGWriter
{

	int width;
	int height;
	int bitDepth;
	int comps;
	int indexComps;

	public PNGWriter(int _width, int _height, int _bitDepth, int _comps)
	{
		width = _width;
		height = _height;
		bitDepth = _bitDepth;
		comps = _comps;
	}

	/**
	 * With imgDataComprFlag set, the first dataCount bytes of imgData are copied unchanged;
	 * otherwise imgData holds height packed rows and dataCount is unused.
	 */
	private void writeIDAT(DataOutputStream os, byte imgData[], int dataCount, boolean imgDataComprFlag) throws IOException
	{

		final int MAX_DATA_SIZE = 32000;

		int dLength = 0;
		if (imgDataComprFlag)
		{
			dLength = dataCount + 12;
		}

		PNGChunk pngChunk = new PNGChunk(this, 0x49444154, dLength);

		if (!imgDataComprFlag)
		{

			Adler32 adler = new Adler32();

			// zlib header, followed by stored (uncompressed) deflate blocks
			pngChunk.writeByte(120);
			pngChunk.writeByte(1);

			// Row size rounds bits up to whole bytes: width 10, 3 components and depth 8 give
			// (240+7)/8 = 30, and one filter byte makes 31.
			int rowSize = (width * comps * bitDepth + 7) / 8;
			int adjRowSize = rowSize + 1;
			// Keeps each stored block near 32000 bytes: 32000/31 = 1032 rows, capped at height and
			// never fewer than one row.
			int nLines = Math.min(height, Math.max(1, MAX_DATA_SIZE / adjRowSize));
			byte[] attachArr = new byte[nLines * adjRowSize];

			int lc = 0;
			int lc2 = 0;

			for (int i = 0; i < height; i++)
			{
				if (lc == 0)
				{
					lc2 = nLines * adjRowSize;
					// The block header byte is 1 for the final block, followed by LEN low byte
					// first and NLEN, its one's complement.
					pngChunk.writeByte(i + nLines == height ? 1 : 0);
					pngChunk.writeByte((byte)lc2);
					pngChunk.writeByte((byte)(lc2 >> 8));
					pngChunk.writeByte((byte)~lc2);
					pngChunk.writeByte((byte)(~lc2 >> 8));
				}
				// Filter type 0, so the row is unfiltered.
				attachArr[lc * adjRowSize] = 0;
				System.arraycopy(imgData, i * rowSize, attachArr, lc * adjRowSize + 1, rowSize);

				lc++;

				if (lc == nLines)
				{

					// Adler32 covers the uncompressed bytes, filter bytes included, for the zlib
					// trailer.
					adler.update(attachArr, 0, lc2);
					pngChunk.write(attachArr, 0, lc2);
					lc = 0;
					// Sizes the next block from the rows left: with height 2000 the first block
					// ends at i = 1031, leaving 968 rows, and 1032 + 968 = 2000 marks that block
					// final.
					nLines = Math.min(height - i - 1, Math.max(1, MAX_DATA_SIZE / adjRowSize));

				}
			}

			pngChunk.writeInt((int)adler.getValue());
		}
		else
		{
			pngChunk.write(imgData, 0, dataCount);
		}
		pngChunk.writeOut(os);
	}

	private void writeIEND(DataOutputStream os) throws IOException
	{
		new PNGChunk(this, 0x49454E44, 0).writeOut(os);
	}

	private void writeIHDR(DataOutputStream os, byte[] palette) throws IOException
	{
		PNGChunk pngChunk = new PNGChunk(this, 0x49484452, 0);
		pngChunk.writeInt(width);
		pngChunk.writeInt(height);
		pngChunk.writeByte(bitDepth);
		// Colour type 3 (indexed) for 1-bit images or one component with a palette, 0 for
		// grayscale without one, and 2 for RGB; writePNG repeats this test to decide on PLTE.
		if (bitDepth == 1 || comps == 1 && palette != null)
		{
			pngChunk.writeByte(3);
		}
		else if (comps == 1 && palette == null)
		{
			pngChunk.writeByte(0);
		}
		else
		{
			pngChunk.writeByte(2);
		}

		pngChunk.writeByte(0);
		pngChunk.writeByte(0);
		pngChunk.writeByte(0);
		pngChunk.writeOut(os);
	}

	private void writePalette(DataOutputStream os, byte[] obj, boolean inverted) throws IOException
	{
		PNGChunk pngChunk = new PNGChunk(this, 0x504c5445, 0);

		if (bitDepth == 1)
		{
			// The two entries swap order when inverted is set. With no palette the default is white
			// then black.
			if (!inverted)
			{
				if (obj != null)
				{
					pngChunk.writeByte(obj[0]);
					pngChunk.writeByte(obj[1]);
					pngChunk.writeByte(obj[2]);
					// Only a six-byte palette supplies the second entry; otherwise it is black.
					if (obj.length == 6)
					{
						pngChunk.writeByte(obj[3]);
						pngChunk.writeByte(obj[4]);
						pngChunk.writeByte(obj[5]);
					}
					else
					{
						pngChunk.writeByte(0);
						pngChunk.writeByte(0);
						pngChunk.writeByte(0);
					}

				}
				else
				{
					pngChunk.writeByte(255);
					pngChunk.writeByte(255);
					pngChunk.writeByte(255);
					pngChunk.writeByte(0);
					pngChunk.writeByte(0);
					pngChunk.writeByte(0);
				}
			}
			else
			{
				if (obj != null)
				{
					if (obj.length == 6)
					{
						pngChunk.writeByte(obj[3]);
						pngChunk.writeByte(obj[4]);
						pngChunk.writeByte(obj[5]);
					}
					else
					{
						pngChunk.writeByte(0);
						pngChunk.writeByte(0);
						pngChunk.writeByte(0);
					}
					pngChunk.writeByte(obj[0]);
					pngChunk.writeByte(obj[1]);
					pngChunk.writeByte(obj[2]);
				}
				else
				{
					pngChunk.writeByte(0);
					pngChunk.writeByte(0);
					pngChunk.writeByte(0);
					pngChunk.writeByte(255);
					pngChunk.writeByte(255);
					pngChunk.writeByte(255);
				}
			}
		}
		else
		{
			// Other depths copy the palette as is; writePNG reaches here only with a non-null
			// palette.
			for (int i = 0; i < obj.length; i++)
			{
				pngChunk.writeByte(obj[i]);
			}
		}
		pngChunk.writeOut(os);
	}

	private void writeSignature(DataOutputStream os) throws IOException
	{
		os.writeByte(0x89);
		os.writeByte(0x50);
		os.writeByte(0x4E);
		os.writeByte(0x47);
		os.writeByte(13);
		os.writeByte(10);
		os.writeByte(26);
		os.writeByte(10);
	}

	private void writeTransparency(DataOutputStream os, byte[] palette, byte[] transparentColor, boolean inverted) throws IOException
	{
		PNGChunk pngChunk = new PNGChunk(this, 0x74524e53, 0);

		if (bitDepth == 1)
		{
			// Alpha per palette entry swaps with inverted as in writePalette, so the colour from
			// obj[3..5] (or black by default) is always the transparent one.
			if (!inverted)
			{
				pngChunk.writeByte(255);
				pngChunk.writeByte(0);
			}
			else
			{
				pngChunk.writeByte(0);
				pngChunk.writeByte(255);
			}
		}
		else if (comps == 3)
		{
			pngChunk.writeByte(0);
			pngChunk.writeByte(palette[0]);
			pngChunk.writeByte(0);
			pngChunk.writeByte(palette[1]);
			pngChunk.writeByte(0);
			pngChunk.writeByte(palette[2]);
		}
		else if (transparentColor != null)
		{
			pngChunk.write(transparentColor, 0, transparentColor.length);
		}

		pngChunk.writeOut(os);
	}

	public void writePNG(DataOutputStream os, byte[] imgData, int dataCount, boolean imgDataComprFlag, byte[] palette, 
			byte[] transparentColor, boolean transparentFlag, boolean inverted) throws IOException
	{
		writeSignature(os);
		writeIHDR(os, palette);
		if (bitDepth == 1 || comps == 1 && palette != null)
		{
			writePalette(os, palette, inverted);
		}
		if (transparentFlag)
		{
			writeTransparency(os, palette, transparentColor, inverted);
		}
		writeIDAT(os, imgData, dataCount, imgDataComprFlag);
		writeIEND(os);
	}

	/**
	 * Writes the same leading chunks as writePNG but no IDAT or IEND, so its output alone is not a
	 * complete PNG.
	 */
	public void writePNGHeader(DataOutputStream os, byte[] palette, byte[] transparentColor, boolean transparentFlag, boolean inverted) throws IOException
	{
		writeSignature(os);
		writeIHDR(os, palette);
		if (bitDepth == 1 || comps == 1 && palette != null)
		{
			writePalette(os, palette, inverted);
		}
		if (transparentFlag)
		{
			writeTransparency(os, palette, transparentColor, inverted);
		}
	}

}
