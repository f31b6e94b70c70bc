package com.qo.android.am.pdflib.cpdf;

import com.qo.android.am.pdflib.pdf.PDFRef;

class RefInfo
{
  /**
   * The source tag passed to the constructor is not stored.
   */
  static final int SOURCE_PDF = 1;
  static final int SOURCE_USER = 2;
  final PdfTextBoxAnnot annot;
  PDFRef ref;
  
  RefInfo(PdfTextBoxAnnot annot, PDFRef ref, int source)
  {
    this.annot = annot;
    this.ref = ref;
  }
}
