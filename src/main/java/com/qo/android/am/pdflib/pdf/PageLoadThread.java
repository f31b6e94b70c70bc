/*
 * Runs the page-loading worker: it waits on the render's shared pageLoadInfo for a request, copies
 * the request fields under that lock, then loads the requested page plus neighbouring pages into
 * the page cache outside the lock. Between page loads it renders pending thumbnails from
 * getNextThumbnail, and for loaded pages it builds JPEG preview images, reporting progress through
 * pdfUpdate. A request posted while work runs stops the current batch at the next check; command 1
 * ends the thread. A failure marks the page being loaded as errored and clears loadingPageNum.
 */
package com.qo.android.am.pdflib.pdf;

import android.graphics.Bitmap;

import com.qo.android.am.pdflib.render.EncodedImage;
import com.qo.android.am.pdflib.render.PDFObserver;

import java.util.Vector;

class PageLoadThread extends Thread {

   final CpdfRender render;

   PageLoadThread( final CpdfRender render ) {
      this.render = render;
   }

   @Override
   public void run() {
      // An exception escaping the loop, such as InterruptedException from wait, ends the thread
      // without a report.
      try {
         int pageNum = 0;
         int oldPageNum = 0;
         int command;
         int hUserDPI, vUserDPI, hDevDPI;
         boolean bTextOnly;
         boolean bBlockPage;
         int ii, nextPageNum;
         int[] prefetchPages = null;
         boolean bToEnd;
         boolean bForward;
         int nextPrevPage;
         int cacheLow, cacheHigh;
         int forwardCount, backwardCount;
         int thumbnailPageNum, loadIndex, loadPageNum;

         while ( true ) {
            // wait for a load page command
            synchronized ( render.pageLoadInfo ) {
               // Waiting in a loop survives spurious wakeups; clearing the flag under the lock
               // means each posted request is taken once, and a later post sets it again.
               while ( ! render.pageLoadInfo.bNewCommand )
                  render.pageLoadInfo.wait();

               render.pageLoadInfo.bNewCommand = false;
               command = render.pageLoadInfo.command;
               if ( command == 1 )
                  break;

               // Command 3 also drops the preview images, thumbnail cache and glyph caches before
               // handling the page; other commands besides 1 only load.
               if ( command == 3 ) {
                  render.pageCache.clearPreviewImages();
                  render.clearThumbnailCache();
                  render.clearGlyphCaches();
               }
               pageNum = render.pageLoadInfo.pageNum;
               hUserDPI = render.pageLoadInfo.hUserDPI;
               vUserDPI = render.pageLoadInfo.vUserDPI;
               hDevDPI = render.pageLoadInfo.hDevDPI;
               bTextOnly = render.pageLoadInfo.bTextOnly;
               bBlockPage = render.pageLoadInfo.bBlockPage;
               // Screen size is stored on the render rather than in locals; the screen-size
               // comparison and setScreenWidth calls below read these fields.
               render.loadingScreenWidth = render.pageLoadInfo.screenWidth;
               render.loadingScreenHeight = render.pageLoadInfo.screenHeight;
            }

            // Set before the try so the error handlers can mark the requested page even when a
            // failure comes before the load loop.
            loadPageNum = pageNum;
            try {
               // The reused page bitmap is marked unfinished for a new focus-page request; the
               // preview step below encodes it only once finished and holding the same page.
               if ( pageNum == render.focusPageNum )
                  render.reusedPageBitmapObj.setFinished( false );

               // figure out how many pages to load
               prefetchPages = new int[ render.pageCacheSize > 0 ? Math.min( render.maxPagesToCache,
                                                                             render.numPages ) : 1 ];
               // The array holds up to maxPagesToCache pages, capped at numPages, when
               // pageCacheSize is positive, and one page otherwise; slot 0 is the requested page.
               prefetchPages[ 0 ] = pageNum;

               // A page at or after the previous request counts as moving toward the end;
               // oldPageNum starts at 0, so the first request counts as forward.
               bToEnd = pageNum >= oldPageNum;
               oldPageNum = pageNum;

               cacheHigh = cacheLow = pageNum;
               nextPageNum = pageNum + 1;
               nextPrevPage = pageNum - 1;
               forwardCount = 0;
               backwardCount = 0;

               // pick the neighbouring pages, favouring the direction of travel
               for ( ii = 1; ii < prefetchPages.length; ii++ ) {
                  // Moving forward, slot 2 takes the page before and other slots go forward while
                  // forwardCount < 2*backwardCount+2; moving back, the sides alternate starting
                  // backward. Example with 10 pages and a batch of 5: request 4 after 2 gives
                  // [4,5,3,6,7]; request 4 after 6 gives [4,3,5,2,6].
                  if ( bToEnd )
                     bForward = ii != 2 && forwardCount < backwardCount * 2 + 2;
                  else
                     bForward = backwardCount > forwardCount;

                  if ( bForward ) {
                     forwardCount++;
                     // Past the last page a forward slot takes the next earlier page instead.
                     if ( nextPageNum > render.numPages )
                        prefetchPages[ ii ] = nextPrevPage--;
                     else
                        prefetchPages[ ii ] = nextPageNum++;
                  }
                  else {
                     backwardCount++;
                     // Before page 1 a backward slot takes the next later page instead.
                     if ( nextPrevPage > 0 )
                        prefetchPages[ ii ] = nextPrevPage--;
                     else
                        prefetchPages[ ii ] = nextPageNum++;
                  }

                  // cacheLow and cacheHigh end as the lowest and highest batch page, 3 and 7 in
                  // the forward example above; thumbnail pages outside this span are rendered
                  // without entering the cache.
                  cacheLow = cacheLow < prefetchPages[ ii ] ? cacheLow
                                                            : prefetchPages[ ii ];
                  cacheHigh = cacheHigh > prefetchPages[ ii ] ? cacheHigh
                                                              : prefetchPages[ ii ];
               }

               // optimize the cache size for pagemode and remove those which is
               // outside the cachelow and high
               render.pageCache.optimizeCache( render.focusPageNum, cacheLow,
                                               cacheHigh );

               // Loop to load pages, rendering pending thumbnails in between
               thumbnailPageNum = 0;
               // thumbnailPageNum 0 means no thumbnail is pending; loadIndex walks prefetchPages
               // in order, requested page first.
               loadIndex = 0;
               LoadPagesLoop: while ( true ) {
                  while ( true ) {
                     // Ends the whole batch when every page is loaded and no thumbnail is pending,
                     // or as soon as a newer request is posted; the flag is read here without
                     // taking the lock.
                     if ( ( loadIndex >= prefetchPages.length && thumbnailPageNum <= 0 )
                         || render.pageLoadInfo.bNewCommand )
                        break LoadPagesLoop;
                     // Thumbnails are skipped in text-only mode or when none is pending, handing
                     // control to the page load below.
                     if ( thumbnailPageNum <= 0 || bTextOnly )
                        break;

                     // Work for the focus page runs at normal priority, everything else at minimum
                     // priority.
                     setPriority( thumbnailPageNum == render.focusPageNum ? Thread.NORM_PRIORITY
                                                                          : Thread.MIN_PRIORITY );
                     render.bLoadPageCancelled = false;
                     render.loadingPageNum = thumbnailPageNum;

                     // force release memory to avoid out
                     // of heap errors
                     if ( ! render.pageCache.optimizeCache( render.focusPageNum, render.pageCacheSize - 200000 ) )
                        break;

                     // Just before, optimizeCache trims toward pageCacheSize minus 200000; a false
                     // result moves on to the page load with the same thumbnail still pending. An
                     // uncached page outside cacheLow..cacheHigh is laid out through displayPage
                     // into renderOut and not cached; inside the span it goes through loadPageObjs
                     // into the cache.
                     Vector objs = render.pageCache.getObjs( thumbnailPageNum, false );
                     int pageWidth;
                     int pageHeight;

                     // if the page is outside cache range, use temporary objs
                     if ( ( objs == null )
                         && ( ( thumbnailPageNum < cacheLow ) || ( thumbnailPageNum > cacheHigh ) ) ) {

                        render.doc.displayPage( render.renderOut, thumbnailPageNum, hUserDPI,
                                                vUserDPI, 0, false, true, false );

                        objs = render.renderOut.getObjs();
                        // page width and height for rendering
                        // page
                        pageWidth = render.renderOut.getPageWidth();
                        pageHeight = render.renderOut.getPageHeight();
                     }
                     else {
                        // get objs which within cache
                        if ( objs == null ) {
                           render.loadPageObjs( thumbnailPageNum, hUserDPI,
                                                vUserDPI, false );
                           objs = render.pageCache.getObjs( thumbnailPageNum,
                                                            false );
                        }
                        pageWidth = render.pageCache.getPageWidth( thumbnailPageNum );
                        pageHeight = render.pageCache.getPageHeight( thumbnailPageNum );
                     }

                     // A cancel raised while loading objects skips rendering, but the next
                     // thumbnail is still fetched below.
                     if ( ! render.bLoadPageCancelled ) {
                        render.reusedThumbnailBitmapObj.adjustBitmapSize( thumbnailPageNum, render.thumbnailBitmapSize,
                                                                          pageWidth, pageHeight, render.colorMode );
                        render.reusedThumbnailBitmapObj.render( objs );

                        // The thumbnail bitmap object is reused for every thumbnail, so a copy is
                        // what goes into the thumbnail cache.
                        final Bitmap bmp = render.reusedThumbnailBitmapObj.getPageBitmap().copy( Bitmap.Config.ARGB_8888, false );
                        render.addThumbnailToCache( thumbnailPageNum, bmp );
                        render.pdfUpdate( PDFObserver.PAGE_THUMBNAILED, thumbnailPageNum );
                     }

                     thumbnailPageNum = render.getNextThumbnail();
                  }

                  // Reached once thumbnail work is done or skipped; with the batch exhausted the
                  // loop ends.
                  if ( loadIndex >= prefetchPages.length )
                     break;
                  loadPageNum = prefetchPages[ loadIndex ];

                  setPriority( loadPageNum == render.focusPageNum ? Thread.NORM_PRIORITY
                                                                  : Thread.MIN_PRIORITY );
                  render.loadingPageNum = loadPageNum;

                  // Pages already marked as errored are not retried; only the focus page reports
                  // PAGE_ERROR for them.
                  if ( ! render.pageCache.getPageError( loadPageNum ) ) {
                     render.bLoadPageCancelled = false;
                     final int bytesFree = render.pageCacheSize
                         - render.pageCache.getTotalSize();

                     // Non-focus pages load only with more than 500000 free in the cache budget,
                     // or when uncached while the cache already holds at least loadIndex+1 pages.
                     // Example: pageCacheSize 2000000 and total size 1600000 leave 400000, so the
                     // second test decides.
                     boolean continuePageLoading = ( loadPageNum == render.focusPageNum )
                         || ( bytesFree > 500000 )
                         || ( ( render.pageCache.getObjs( loadPageNum,
                                                          bTextOnly ) == null ) && ( render.pageCache.getNumPagesInCache() >= ( loadIndex + 1 ) ) );

                     // Inside, the focus page loads even when optimizeCache cannot free room; an
                     // uncached page gets its objects, while a cached one whose recorded screen
                     // size differs only reloads its images.
                     if ( continuePageLoading ) {
                        // Release the cache contents near to the current page, if
                        // available, otherwise release farthermost page.
                        if ( render.pageCache.optimizeCache( render.focusPageNum, render.pageCacheSize - 200000 )
                            || ( loadPageNum == render.focusPageNum ) ) {
                           // Add page object to cache if it doesn't exist there
                           if ( render.pageCache.getObjs( loadPageNum, bTextOnly ) == null )
                              render.loadPageObjs( loadPageNum, hUserDPI, vUserDPI, bTextOnly );
                           else if ( ( render.pageCache.getScreenWidth( loadPageNum )
                                       != render.loadingScreenWidth )
                                     || ( render.pageCache.getScreenHeight( loadPageNum )
                                          != render.loadingScreenHeight ) )
                              render.loadPageImages( loadPageNum, hUserDPI, hDevDPI,
                                                     render.loadingScreenWidth,
                                                     render.loadingScreenHeight );

                           // Recording the screen size lets a later request with the same size
                           // skip the image reload.
                           render.pageCache.setScreenWidth( render.loadingScreenWidth, loadPageNum );
                           render.pageCache.setScreenHeight( render.loadingScreenHeight, loadPageNum );
                           render.pdfUpdate( PDFObserver.PAGE_LOADED, loadPageNum );

                           // Blocks are loaded here only for the focus page and only when the
                           // request asked for them.
                           if ( ( ! render.bLoadPageCancelled ) && ( loadPageNum == render.focusPageNum )
                               && bBlockPage && ( render.loadPageBlocks( loadPageNum, bTextOnly ) ) )
                              render.pdfUpdate( PDFObserver.PAGE_BLOCKED, loadPageNum );
                        }

                        // Set the contents of get Preview Image
                        // which is in high resolution
                        if ( ( ! render.bLoadPageCancelled )
                            && ( loadPageNum == render.focusPageNum ) ) {
                           // PAGE_FINISHED goes out before the preview; when neither bitmap
                           // drawing nor the progress bitmap is in use, the focus page is rendered
                           // into the reused page bitmap at previewBitmapSize and marked finished.
                           render.pdfUpdate( PDFObserver.PAGE_FINISHED, loadPageNum );
                           if ( ( ! bTextOnly ) && ( render.isBitmapCacheEnabled() ) ) {
                              if ( ( ! render.getDrawWithBitmap( loadPageNum ) ) && ( ! render.getUseBitmapForProgress() ) ) {
                                 // pageno, bitmapsize, pageW, pageH, colorMode
                                 render.reusedPageBitmapObj.adjustBitmapSize( loadPageNum, render.previewBitmapSize,
                                                                              render.pageCache.getPageWidth( loadPageNum ), render.pageCache.getPageHeight( loadPageNum ), render.colorMode );
                                 render.reusedPageBitmapObj.render( render.pageCache.getObjs( loadPageNum, false ) );
                                 render.reusedPageBitmapObj.setFinished( true );
                              }

                              // The finished bitmap is encoded as JPEG at quality 80 when the page
                              // has no preview yet or its preview was made in another color mode.
                              if ( render.reusedPageBitmapObj.isFinished()
                                  && ( loadPageNum == render.reusedPageBitmapObj.getPageNum() )
                                  && ( render.pageCacheSize > 0 ) ) {
                                 EncodedImage previewImage = render.pageCache.getPreviewImage( loadPageNum );
                                 if ( previewImage == null
                                          || ( ! previewImage.getColorMode().equals( render.colorMode ) ) ) {
                                    previewImage = new EncodedImage( render.reusedPageBitmapObj.getPageBitmap(),
                                                                     Bitmap.CompressFormat.JPEG,
                                                                     80,
                                                                     render.reusedPageBitmapObj.getWidth(),
                                                                     render.reusedPageBitmapObj.getHeight(),
                                                                     1, 1, false );
                                    render.pageCache.setPreviewImage( previewImage, render.reusedPageBitmapObj.getColorMode(), loadPageNum );
                                 }
                              }
                           }
                        }

                        // Other loaded pages get their preview here under the same missing or
                        // stale color-mode test; when the step above stored one for the focus
                        // page, this test finds it and skips.
                        if ( ( ! render.bLoadPageCancelled ) && ( ! bTextOnly ) && ( render.isBitmapCacheEnabled() )
                            && ( render.pageCacheSize > 0 ) ) {
                           EncodedImage previewImage = render.pageCache.getPreviewImage( loadPageNum );

                           if ( previewImage == null || ( ! previewImage.getColorMode().equals( render.colorMode ) ) ) {
                              //PageNo, bitmapSize, pageW, pageH, colorMode
                              render.reusedPageBitmapObj.adjustBitmapSize( loadPageNum, render.previewBitmapSize, render.pageCache.getPageWidth( loadPageNum ), render.pageCache.getPageHeight( loadPageNum ), render.colorMode );
                              render.reusedPageBitmapObj.render( render.pageCache.getObjs( loadPageNum, false ) );

                              previewImage = new EncodedImage( render.reusedPageBitmapObj.getPageBitmap(),
                                                               Bitmap.CompressFormat.JPEG,
                                                               80,
                                                               render.reusedPageBitmapObj.getWidth(),
                                                               render.reusedPageBitmapObj.getHeight(),
                                                               1, 1, false );
                              render.pageCache.setPreviewImage( previewImage, render.reusedPageBitmapObj.getColorMode(), loadPageNum );
                              // The focus page already got PAGE_FINISHED, so only other pages
                              // report PAGE_PREVIEWED.
                              if ( loadPageNum != render.focusPageNum )
                                 render.pdfUpdate( PDFObserver.PAGE_PREVIEWED, loadPageNum );
                           }
                        }

                        // Load the links of the current page
                        if ( ! render.bLoadPageCancelled && ! bTextOnly && loadPageNum == render.focusPageNum )
                           render.loadPageLinks( loadPageNum );
                     }
                  }
                  else if ( loadPageNum == render.focusPageNum ) {
                     render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
                  }

                  // Cleared after each page, whether it loaded, was skipped or was an error page.
                  render.loadingPageNum = 0;
                  loadIndex++;

                  // thumbnails are rendered once the first pages are loaded
                  if ( loadIndex > 1 || loadIndex == prefetchPages.length )
                     thumbnailPageNum = render.getNextThumbnail();
               }//end while

            }
            catch(OutOfMemoryError e) {
               // OutOfMemoryError is caught ahead of Error to report PAGE_TOO_COMPLEX; each
               // handler marks loadPageNum as errored and ends the batch, leaving the thread
               // waiting for the next request.
               render.pdfUpdate( PDFObserver.PAGE_TOO_COMPLEX, 0 );
               render.pageCache.setPageError( loadPageNum );
               render.loadingPageNum = 0;
            }
            catch(Exception e) {
               render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
               render.pageCache.setPageError( loadPageNum );
               render.loadingPageNum = 0;
            }
            catch(Error e) {//TO handle all the errors
               render.pdfUpdate( PDFObserver.PAGE_ERROR, 0 );
               render.pageCache.setPageError( loadPageNum );
               render.loadingPageNum = 0;
            }

         } // while true
      }
      catch ( final Exception e ) {
      }
   }
}
