package com.qo.android.am.pdflib.cpdf;

import com.qo.android.am.pdflib.pdf.PDFRef;

/**
 * A cached sticky-note appearance ref for a colour, tagged with whether it came from a loaded PDF
 * or was written for a user edit.
 */
class RefInfo
{
	final static int SOURCE_PDF = 1;
	final static int SOURCE_USER = 2;

	final PdfTextAnnot annot;
	PDFRef ref;
	int source;

	RefInfo( PdfTextAnnot teAnnot, PDFRef pdfRef, int refType )
	{
		annot = teAnnot;
		ref = pdfRef;
		source = refType;
	}
}
