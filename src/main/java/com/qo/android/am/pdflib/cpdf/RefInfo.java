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
	final PdfTextBoxAnnot textBoxAnnot;
	PDFRef ref;
	int source;

	RefInfo( PdfTextAnnot teAnnot, PDFRef pdfRef, int refType )
	{
		annot = teAnnot;
		textBoxAnnot = null;
		ref = pdfRef;
		source = refType;
	}

	/**
	 * A text box's font ref. The source tag passed to the constructor is not stored.
	 */
	RefInfo( PdfTextBoxAnnot annot, PDFRef ref, int source )
	{
		this.annot = null;
		this.textBoxAnnot = annot;
		this.ref = ref;
	}
}
