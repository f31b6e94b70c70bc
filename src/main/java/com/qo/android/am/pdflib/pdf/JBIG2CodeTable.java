/*
 * Segment that holds a Huffman code table array, reported with type code 3 and returned unchanged
 * by getHuffTable.
 */
package com.qo.android.am.pdflib.pdf;

class JBIG2CodeTable extends JBIG2Stream$JBIG2Segment
{
	JBIG2HuffmanTable[] table;

	final JBIG2Stream jbig2Stream;

	JBIG2CodeTable(final JBIG2Stream jbig2Stream, final int segNumA, final JBIG2HuffmanTable[] tableA)
	{
		super(jbig2Stream, segNumA);
		this.jbig2Stream = jbig2Stream;
		table = tableA;
	}

	JBIG2HuffmanTable[] getHuffTable()
	{
		return table;
	}

	@Override
	int getType()
	{
		return 3;
	}
}
