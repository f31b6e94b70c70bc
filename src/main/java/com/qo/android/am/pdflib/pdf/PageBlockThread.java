/*
 * Runs a worker loop that waits on the render's shared pageBlockInfo for a request, copies its
 * fields under that lock, then does the work outside it. Command 1 ends the loop. Command 3 acts
 * only when the page's objects are already in the page cache: it calls loadPageBlocks, reports
 * PAGE_BLOCKED when that returns true, then loads links for the focus page. A failure marks the
 * page as errored in the cache and reports PAGE_TOO_COMPLEX or PAGE_ERROR.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.render.PDFObserver;

class PageBlockThread extends Thread {

   final CpdfRender render;

   PageBlockThread( final CpdfRender render ) {
      this.render = render;
   }

   @Override
   public void run() {
      // An exception escaping the loop, such as InterruptedException from wait, ends the thread
      // without a report.
      try {
         int pageNum;
         int command;
         boolean bTextOnly;

         while ( true ) {
            // wait for a block page command
            synchronized ( render.pageBlockInfo ) {
               // Waiting in a loop survives spurious wakeups; clearing the flag under the lock
               // means each posted request is taken once.
               while ( ! render.pageBlockInfo.bNewCommand )
                  render.pageBlockInfo.wait();

               render.pageBlockInfo.bNewCommand = false;
               command = render.pageBlockInfo.command;
               if ( command == 1 )
                  break;

               pageNum = render.pageBlockInfo.pageNum;
               bTextOnly = render.pageBlockInfo.bTextOnly;
            }

            try {
               // Set before the cache check; the handlers below reset it to 0 on failure, while a
               // normal pass leaves it set.
               render.blockingPageNum = pageNum;
               if ( command == 3 ) {
                  if ( render.pageCache.getObjs( render.blockingPageNum,
                                                 bTextOnly ) != null ) {
                     // Cleared before loading, so only a cancel raised during this request stops
                     // the link loading below.
                     render.bBlockPageCancelled = false;

                     if ( render.loadPageBlocks( pageNum, bTextOnly ) )
                        render.pdfUpdate( PDFObserver.PAGE_BLOCKED, pageNum );

                     if ( ! render.bBlockPageCancelled && ! bTextOnly
                         && pageNum == render.focusPageNum )
                        // Load the links of the page
                        render.loadPageLinks( pageNum );
                  }
               }
            }
            catch(OutOfMemoryError e) {
               render.pdfUpdate( PDFObserver.PAGE_TOO_COMPLEX, 0 );
               render.pageCache.setPageError( pageNum );
               render.blockingPageNum = 0;
            }
            catch(Exception e) {
               render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
               render.pageCache.setPageError( pageNum );
               render.blockingPageNum = 0;
            }
            catch(Error e) {
               render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
               render.pageCache.setPageError( pageNum );
               render.blockingPageNum = 0;
            }
         }
      }
      catch ( final Exception e ) {
      }
   }
}
