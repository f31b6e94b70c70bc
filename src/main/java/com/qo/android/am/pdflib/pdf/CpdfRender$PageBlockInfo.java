/*
 * Holds one page-block request (command, page number and mode flags), with bNewCommand flagging
 * that fresh values await a reader.
 */
package com.qo.android.am.pdflib.pdf;

class CpdfRender$PageBlockInfo {

   int         command;
   int         pageNum;
   boolean     bReadMode;
   boolean     bTextOnly;

   boolean     bNewCommand;

   final CpdfRender   render;

   CpdfRender$PageBlockInfo( final CpdfRender render ) {
      this.render = render;
      bNewCommand = false;
   }
}
