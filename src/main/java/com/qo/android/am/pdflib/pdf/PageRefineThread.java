/*
 * Runs a worker loop that takes refine requests from the render's shared pageRefineInfo and
 * reloads a cached page's images for the requested DPI and screen size. Request fields are copied
 * under the lock, so the work itself runs outside it. Command 1 ends the thread; command 3 acts
 * only when the page's objects are cached, and a true result from loadPageImages reports
 * PAGE_OPTIMIZED. A failure marks the page as errored and resets refiningPageNum to 0.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.render.PDFObserver;

class PageRefineThread extends Thread {

   final CpdfRender render;

   PageRefineThread( final CpdfRender render ) {
      this.render = render;
   }

   @Override
   public void run() {
      // An exception escaping the loop, such as InterruptedException from wait, ends the thread
      // without a report.
      try {
         int pageNum;
         int command;
         int hUserDPI;
         int hDevDPI;
         int screenWidth;
         int screenHeight;

         while ( true ) {
            // wait for a refine page command
            synchronized ( render.pageRefineInfo ) {
               // Waiting in a loop survives spurious wakeups; clearing the flag under the lock
               // means each posted request is taken once.
               while ( ! render.pageRefineInfo.bNewCommand )
                  render.pageRefineInfo.wait();

               render.pageRefineInfo.bNewCommand = false;
               command = render.pageRefineInfo.command;
               if ( command == 1 )
                  break;

               pageNum = render.pageRefineInfo.pageNum;
               hUserDPI = render.pageRefineInfo.hUserDPI;
               hDevDPI = render.pageRefineInfo.hDevDPI;

               screenWidth = render.pageRefineInfo.screenWidth;
               screenHeight = render.pageRefineInfo.screenHeight;

            }

            try {
               // Set before the cache check; a normal pass leaves it set, while the handlers below
               // reset it to 0.
               render.refiningPageNum = pageNum;
               if ( (command == 3)
                   && (render.pageCache.getObjs( render.refiningPageNum, false )
                       != null) ) {
                  // Cleared before loading, so a cancel flag left from an earlier request does not
                  // stop this one.
                  render.bRefinePageCancelled = false;
                  if ( render.loadPageImages( pageNum, hUserDPI, hDevDPI,
                                              screenWidth,
                                              screenHeight ) )
                     render.pdfUpdate( PDFObserver.PAGE_OPTIMIZED, pageNum );
               }

            }
            catch(OutOfMemoryError e) {
               // OutOfMemoryError is caught ahead of Error so it reports PAGE_TOO_COMPLEX instead
               // of PAGE_ERROR.
               render.pdfUpdate( PDFObserver.PAGE_TOO_COMPLEX, 0 );
               render.pageCache.setPageError( pageNum );
               render.refiningPageNum = 0;
            }
            catch(Exception e) {
               render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
               render.pageCache.setPageError( pageNum );
               render.refiningPageNum = 0;
            }
            catch(Error e) {//TO handle all the errors
               render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
               render.pageCache.setPageError( pageNum );
               render.refiningPageNum = 0;
            }
         }
      }
      catch ( final Exception e ) {
      }
   }
}
