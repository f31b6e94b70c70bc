/*
 * Keeps per-page render results for a CpdfRender document (cached drawing objects, blocker,
 * preview image, image list, page size and flags) in records created on demand and indexed by
 * 1-based page number, alongside a rough byte count of what is held. setObjs and setPreviewImage
 * add to that count, and setObjs widens the [minPageNum, maxPageNum] window that every page loop
 * scans; the clear methods subtract sizes and release resources. getTotalSize adds live font data
 * from the XRef object cache on top of the count. The two optimizeCache overloads use the window
 * and the total to drop pages outside a range or, farthest first, until a budget is met. Image
 * objects are also downscaled and re-encoded here so their pixel count stays bounded.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.blocker.Blocker;
import com.qo.android.am.pdflib.fofi.FoFiBase;
import com.qo.android.am.pdflib.render.ColorMode;
import com.qo.android.am.pdflib.render.EncodedImage;
import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PDFObserver;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

class CpdfRender$PageCache {
    private CpdfRender pdfRender;
    /**
     * Sized numPages + 1 so pages 1..numPages index directly; slot 0 is never reported as cached
     * by isPageCached.
     */
    private CpdfRender$PageCacheInfo[] pageCacheInfoArray;
    /**
     * Window of pages the loops scan; it starts empty (min = numPages, max = 0), so those loops do
     * nothing until setObjs records a page.
     */
    private int   maxPageNum;
    private int   minPageNum;
    /**
     * Running byte estimate: objects and previews added here, fonts added on demand in
     * getTotalSize.
     */
    private int   totalSize;
    
    CpdfRender$PageCache(CpdfRender pdfr) {
        pdfRender = pdfr;
        pageCacheInfoArray = new CpdfRender$PageCacheInfo[pdfRender.numPages + 1];
        totalSize = 0;
        XRef xref = pdfRender.doc.getXRef();
        // Baseline before any page is cached, e.g. 1000 xref objects and 50 pages give 7000 +
        // 60000 = 67000.
        totalSize += 7 * xref.getNumObjects(); // estimated bytes per xref entry
        totalSize += pdfRender.numPages * 1200;
        minPageNum = pdfRender.numPages;
        maxPageNum = 0;
    }
    
    /**
     * Creates an empty record on first access, so any index from 0 to numPages yields a non-null
     * record; an index past the array throws ArrayIndexOutOfBoundsException.
     */
    private CpdfRender$PageCacheInfo getPageCacheInfo(int page) {
        if (pageCacheInfoArray[page] == null) {
            pageCacheInfoArray[page] = new CpdfRender$PageCacheInfo();
        }
        return pageCacheInfoArray[page];
    }
    
	/**
	 * Checks whether the image's current bitmap is coarser than the refine pass allows; if so, it
	 * either re-encodes the image or shrinks the existing bitmap, returning true only when one of
	 * those happens.
	 */
	final boolean loadImage(ImageObj imgObj, PDFObserver observer, int page, int hDPI, int vDPI, int screenWidth, int screenHeight, int cmpQuality, int cmpStrength)
	{
		EncImageObj encImgObj = imgObj.encImgObj;
		if (encImgObj != null) {
			int imgWidth               = encImgObj.getWidth();
			int bitmapWidth            = encImgObj.getBitmapWidth();
			int bitmapScale = 100;

			if (bitmapWidth > 0) {
				// Ratio of source width to bitmap width, e.g. 2000 / 500 = 4; the 100 left when no
				// bitmap exists exceeds any clamped factor, so such images go on to loading.
				bitmapScale = Math.round(imgWidth / (float)bitmapWidth);
			}

			int maxScaleFactor;
			float devDPIScale = vDPI / (float)hDPI;
			// Read mode compares long side to long side and short to short, e.g. a 3000x2000 image
			// on a 1080x1920 screen gives min(3000/1920, 2000/1080) = 1.
			if (pdfRender.pageRefineInfo.bReadMode) {
				int scrWidth  = Math.max(screenWidth, screenHeight);
				int scrHeight = Math.min(screenWidth, screenHeight);
				int imgWidth2  = Math.max(encImgObj.getWidth(), encImgObj.getHeight());
				int imgHeight2 = Math.min(encImgObj.getWidth(), encImgObj.getHeight());
				maxScaleFactor = Math.min((imgWidth2/scrWidth), (imgHeight2/scrHeight));
			}
			else {
				// Pixels per unit of the drawn width, corrected for non-square device DPI, e.g.
				// 1600 wide drawn at 400 with equal DPIs gives 4; the max(…, 1) keeps the divisor
				// at least 1.
				maxScaleFactor = (int)Math.floor((imgWidth / Math.max(devDPIScale * imgObj.userBBox.width, 1)));
			}

			// Clamp to the range 1..8 before the pixel-budget floor is applied.
			if (maxScaleFactor > 8) {
				maxScaleFactor = 8;
			} else if (maxScaleFactor <= 0) {
				maxScaleFactor = 1;
			}

			final int compressSizeThreashold = 2500000;
			// Smallest factor that keeps width*height/factor² within 2,500,000 pixels, e.g.
			// 4000x2500 = 10,000,000 pixels gives ceil(sqrt(4)) = 2; this floor may push the
			// factor above 8.
			int minScaleFactor = (int)Math.ceil(Math.sqrt(1.0f / (compressSizeThreashold/(float)(encImgObj.getWidth()*encImgObj.getHeight()))));
			if (maxScaleFactor < minScaleFactor) {
				maxScaleFactor = minScaleFactor;
			}

			EncodedImage encImg = null;
			if (bitmapScale > maxScaleFactor)
			{
				int origImgSize = encImgObj.getSize();

				int cmpImageWidth = encImgObj.getCmpImageWidth();
				int cmpImageScale = 100;
				if (cmpImageWidth > 0) {
					cmpImageScale = Math.round(imgWidth / (float)cmpImageWidth);
				}

				// Re-encode only when the compressed copy is also too coarse and coarser than the
				// image's own minimum compression factor.
				if (cmpImageScale > maxScaleFactor && cmpImageScale > encImgObj.getMinCmpImageScaleFactor())
				{
					try {
						if (encImgObj.str != null) {
							encImg = encImgObj.makeEncodedImage(observer, imgObj.userBBox.width, imgObj.userBBox.height, minScaleFactor, maxScaleFactor, cmpQuality, cmpStrength);
							if (encImg != null) {
								imgObj.encImgObj.setEncodedImage(encImg);
								// Swap the old encoded size for the new one in the running total.
								totalSize = totalSize + encImg.getSize() - origImgSize;
								return true;
							} else {
								if (!observer.pdfCancelled()) {
									// IF_FAILEDLOAD is set only on a real failure; a cancelled
									// attempt leaves it clear.
									imgObj.flags |= ImageObj.IF_FAILEDLOAD;
								}
							}
						}
					} catch (Exception ignore) {}
					// Reached after a failed or cancelled encode or a swallowed exception.
					return false;
				} else if (bitmapScale > cmpImageScale) {
					// Integer division, e.g. maxScaleFactor 4 with cmpImageScale 2 passes 2.
					encImgObj.adjustBitmapSize(maxScaleFactor / cmpImageScale);
					return true;
				}
			}
		}

		return false;
	}

    /**
     * Appends the image to the page list whatever happens next, then encodes it only if no encoded
     * image exists yet; sizing uses pageLoadInfo and the loading screen size, with quality and
     * strength 0. The encoded size is not added to totalSize here.
     */
    void addToCache(ImageObj imgObj, int page, boolean complete, PDFObserver observer)
    {
        getPageCacheInfo(page).imageObjs.addElement(imgObj);
        EncImageObj encImgObj = imgObj.encImgObj;
        if (encImgObj != null && encImgObj.getEncodedImage() == null) {
            int maxScaleFactor;
            if (pdfRender.pageLoadInfo.bReadMode) {
                int scrWidth  = Math.max(pdfRender.loadingScreenWidth, pdfRender.loadingScreenHeight);
                int scrHeight = Math.min(pdfRender.loadingScreenWidth, pdfRender.loadingScreenHeight);
                int imgWidth  = Math.max(encImgObj.getWidth(), encImgObj.getHeight());
                int imgHeight = Math.min(encImgObj.getWidth(), encImgObj.getHeight());
                maxScaleFactor = Math.min((imgWidth/scrWidth), (imgHeight/scrHeight));
            }
            else {
                final int minUserDPI = 100;
                int scrWidth = pdfRender.renderOut.getPageWidth();
                // e.g. page width 800 gives max(8, 100) = 100; a loading width of 1080 and
                // userBBox width 200 give 10.8 * 200 = 2160, so a 4320-wide source scales by 2.
                int imgWidth = (int)((float)pdfRender.loadingScreenWidth / (float)Math.max(scrWidth / minUserDPI, minUserDPI) * imgObj.userBBox.width);
                imgWidth = Math.max(imgWidth, 1);
                int scale = encImgObj.getWidth() / imgWidth;
                maxScaleFactor = scale;
            }
            if (maxScaleFactor > 8) {
                maxScaleFactor = 8;
            } else if (maxScaleFactor <= 0) {
                maxScaleFactor = 1;
            }

            final int compressSizeThreashold = 2500000;
            int minScaleFactor = (int)Math.ceil(Math.sqrt(1.0f / (compressSizeThreashold/(float)(encImgObj.getWidth()*encImgObj.getHeight()))));
            if (maxScaleFactor < minScaleFactor) {
                maxScaleFactor = minScaleFactor;
            }

            EncodedImage encImg;
            try {
                // Same clamping and pixel-budget floor as loadImage feed this call.
                encImg = encImgObj.makeEncodedImage(observer, imgObj.userBBox.width, imgObj.userBBox.height, minScaleFactor, maxScaleFactor, 0, 0);

                if (encImg != null) {
                    imgObj.encImgObj.setEncodedImage(encImg);
                } else {
                    if (!observer.pdfCancelled()) {
                        imgObj.flags |= ImageObj.IF_FAILEDLOAD;
                    }
                }
            } catch (Exception ignore) {}
        }
    }

    /**
     * Recycles the blocker's objects before dropping the reference.
     */
    void clearBlocker(int page) {
        CpdfRender$PageCacheInfo pageInfo = getPageCacheInfo(page);
        Blocker blocker = pageInfo.blocker;
        if (blocker != null) {
            blocker.recycleObjs();
            pageInfo.blocker = null;
        }
    }
    
    /**
     * Releases each image's bitmaps before emptying the list; the ImageObj entries themselves are
     * dropped.
     */
    public void clearImageObjs(int page) {
        Vector imageObjs = getImageObjs(page);
        for (Enumeration elements = imageObjs.elements(); elements.hasMoreElements();) {
            ImageObj imageObj = (ImageObj)elements.nextElement();
            imageObj.clearBitmaps();
        }
        imageObjs.removeAllElements();
    }
    
    /**
     * Subtracts the page's object size to keep totalSize in step. The image list is emptied here
     * after clearing its bitmaps.
     */
    void clearObjs(int page) {
        CpdfRender$PageCacheInfo pageInfo = getPageCacheInfo(page);
        pdfRender.getRenderOutputDev().recycleObjs(pageInfo.objs);
        totalSize -= pageInfo.objsSize;
        pageInfo.objs = null;
        pageInfo.objsSize = 0;
         
        clearImageObjs(page);
    }
    
    /**
     * Releases objects, images, blocker and preview; width, height, default CTM and the blank and
     * error flags stay in the record.
     */
    void clearPage(int pageNum) {
        if (getPageCacheInfo(pageNum) != null) {
            clearObjs(pageNum);
            clearImageObjs(pageNum);
            clearBlocker(pageNum);
            clearPreviewImage(pageNum);
        }
    }
    
    void clearPages() {
        // Only pages inside the current window are visited.
        for (int i = minPageNum; i <= maxPageNum; i++) {
            if (getPageCacheInfo(i) != null) {
                clearPage(i);
            }
        }
    }
    
    public void clearPreviewImage(int page) {
        EncodedImage previewImage = getPreviewImage(page);
        if (previewImage != null) {
            totalSize -= previewImage.getSize();
            previewImage.clearBitmap();
        }
        setPreviewImage(null, null, page);
    }

    void clearPreviewImages() {
        for (int i = minPageNum; i <= maxPageNum; i++) {
            if (getPageCacheInfo(i) != null) {
                clearPreviewImage(i);
            }
        }
    }

    /**
     * A caller asking for a full blocker gets null when only a text-only one is cached; text-only
     * callers accept either.
     */
    Blocker getBlocker(int page, boolean textOnly) {
        CpdfRender$PageCacheInfo ret = getPageCacheInfo(page);
        if (!textOnly && ret.bBlockerTextOnly) {
            return null;
        }
        return ret.blocker;
    }
        
    float[] getDefCTM(int page) {
        return getPageCacheInfo(page).defCTM;
    }
    
    public boolean getDrawWithBitmap(int page){
    	return getPageCacheInfo(page).bDrawWithBitmap;
    }
    
    public Vector getImageObjs(int page) {
        return getPageCacheInfo(page).imageObjs;
    }
    
    /**
     * Counts pages with a nonzero object size, so a page cached as blank (size 0) is not counted.
     */
    int getNumPagesInCache() {
        int count = 0;
        for (int i = minPageNum; i <= maxPageNum; i++) {
            CpdfRender$PageCacheInfo pageInfo = getPageCacheInfo(i);
            if (pageInfo != null && pageInfo.objsSize != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same rule as getBlocker: a text-only object list is hidden from callers that need a full
     * one.
     */
    Vector getObjs(int page, boolean textOnly) {
        CpdfRender$PageCacheInfo ret = getPageCacheInfo(page);
        if (!textOnly && ret.bTextOnly) {
            return null;
        }
        return ret.objs;
    }
    
    boolean getPageBlank(int page) {
        CpdfRender$PageCacheInfo ret = getPageCacheInfo(page);
        return ret.bPageBlank;
    }
    
    boolean getPageError(int page) {
        CpdfRender$PageCacheInfo ret = getPageCacheInfo(page);
        return ret.bPageError;
    }

    int getPageHeight(int page) {
        return getPageCacheInfo(page).height;
    }

    int getPageWidth(int page) {
        return getPageCacheInfo(page).width;
    }

    public EncodedImage getPreviewImage(int page) {
        return getPageCacheInfo(page).previewImage;
    }
    
    public int getScreenHeight(int page){
    	return getPageCacheInfo(page).screenHeight;
    }
    
    public int getScreenWidth(int page){
    	return getPageCacheInfo(page).screenWidth;
    }
    
    /**
     * Recomputed on each call: each live GfxFont is estimated at 10240 bytes and each live
     * FoFiBase adds its file length; cleared weak references add nothing.
     */
    int getTotalSize() {
         
        XRef xref = pdfRender.doc.getXRef();
        int curTotalSize = totalSize;
        
        // Calculate XRef cache memory
         
        for(Enumeration elements = xref.getObjCache().elements(); elements.hasMoreElements();) {
            WeakReference ref = (WeakReference)elements.nextElement();
            Object obj = ref.get();
            if (obj != null) {
                if (obj instanceof GfxFont) {
                    curTotalSize += 10240;
                } else if (obj instanceof FoFiBase) {
                    FoFiBase fontFile = (FoFiBase)obj;
                    if (fontFile.file != null) {
                        curTotalSize += fontFile.file.length;
                    }
                }
            }
        }
        
        
        return curTotalSize;
    }
    
    /**
     * True only for an in-range page with a non-null object list that is not text-only; an
     * untouched slot returns false without creating a record.
     */
    boolean isPageCached(int page) {
        if (page > 0 && page < pageCacheInfoArray.length && pageCacheInfoArray[page] != null) {
            return getObjs(page, false)!=null;
        }
        else {
            return false;
        }
    }
    
    boolean isTextOnly(int page) {
        return getPageCacheInfo(page).bBlockerTextOnly;
    }
    
    /**
     * Over the old window, skipping paused pages: pages inside [minPage, maxPage] other than
     * curPage lose only their blocker, and pages outside are cleared entirely; the window then
     * becomes exactly [minPage, maxPage].
     */
    void optimizeCache(int curPage, int minPage, int maxPage) {
        for (int i = minPageNum; i <= maxPageNum; i++) {
            if (!pdfRender.isPausedPage(i)) {
                if (i>=minPage && i<=maxPage) {
                    if (i!= curPage) {
                        clearBlocker(i);
                    }
                }
                else if (getPageCacheInfo(i)!=null) {
                    clearPage(i);
                }
            }
        }
        
        minPageNum = minPage;
        maxPageNum = maxPage;
    }
    
    /**
     * Evicts one page per pass until the total is at most maxSize or no candidate remains,
     * returning whether the budget was met.
     */
    boolean optimizeCache(int curPage, int maxSize)
    {
        int curTotalSize = getTotalSize();
        
        boolean bNoMoreToFree = false;
        
        while (curTotalSize > maxSize && !bNoMoreToFree) {
            int freePage = 0;
            int bestStepCount = 0;
            int tempMinPageNum = curPage;
            int tempMaxPageNum = curPage;
            
            for (int i = minPageNum; i <= maxPageNum; i++) {
                if (!pdfRender.isPausedPage(i) && pageCacheInfoArray[i]!=null && pageCacheInfoArray[i].objsSize>0) {
                    int stepCount = i - curPage;
                    if (stepCount<0) {
                        // Pages before curPage are penalised: the one just before scores 1 and the
                        // others three times their distance, so with curPage 10, page 12 scores 2,
                        // page 9 scores 1 and page 7 scores 9, and page 7 goes first.
                        stepCount = (curPage-i==1) ? 1 : (curPage-i) * 3;
                    }
                    
                    // The strict comparison with a start of 0 means curPage (score 0) is never
                    // chosen, and ties keep the lower page.
                    if (stepCount>bestStepCount) {
                        bestStepCount = stepCount;
                        freePage = i;
                    }
                    
                    if (i<tempMinPageNum) {
                        tempMinPageNum = i;
                    }
                    
                    // The loop runs upward, so this ends as the highest qualifying page.
                    tempMaxPageNum = i;
                }
            }
            
            // The window shrinks to the pages still holding objects, always spanning curPage.
            minPageNum = tempMinPageNum;
            maxPageNum = tempMaxPageNum;
            
            if (freePage!=0) {
                clearPage(freePage);
                curTotalSize = getTotalSize();
            }
            else {
                bNoMoreToFree = true;
            }
        }
        
        return curTotalSize <= maxSize;
    }

    void setBlocker(Blocker blocker, int page, boolean textOnly) {
        CpdfRender$PageCacheInfo pageInfo = getPageCacheInfo(page); 
        pageInfo.blocker = blocker;
        pageInfo.bBlockerTextOnly = textOnly;
    }
    
    /**
     * Copies the first six entries into the record's own array, so ctm needs at least six
     * elements.
     */
    void setDefCTM(float ctm[], int page) {
        float[] defCTM = getPageCacheInfo(page).defCTM;
        for (int i = 0; i < 6; i++) {
            defCTM[i] = ctm[i];
        }
    }
    
    public void setDrawWithBitmap(int page){
    	CpdfRender$PageCacheInfo info = getPageCacheInfo(page);
    	info.bDrawWithBitmap = true;
    }
    
    /**
     * Adds objsSize to the total without removing any earlier size for the page, so the total
     * stays right only if the page was cleared first; the window widens to include the page.
     */
    void setObjs(Vector objs, int objsSize, int width, int height, int page, boolean textOnly) {
        CpdfRender$PageCacheInfo pageInfo = getPageCacheInfo(page); 
        pageInfo.objs = objs;
        pageInfo.objsSize = objsSize;
        // Blank means a full (not text-only) load produced a list with no content; the flag is
        // only ever set here, never reset.
        if (!textOnly && objs!=null && objsSize ==0) {
            pageInfo.bPageBlank = true;
        }
        pageInfo.width = width;
        pageInfo.height = height;
        pageInfo.bTextOnly = textOnly;
        totalSize += objsSize;
        if (page < minPageNum) {
            minPageNum = page;
        }
        if (page > maxPageNum) {
            maxPageNum = page; 
        }
    }

    /**
     * Releases the page's objects and images before marking it failed.
     */
    void setPageError(int page) {
        clearObjs(page);
        CpdfRender$PageCacheInfo ret = getPageCacheInfo(page);
        ret.bPageError = true;
    }
    
    /**
     * Releases the old preview's bitmap; only clearPreviewImage also removes the old size from the
     * total.
     */
    public void setPreviewImage(EncodedImage previewImage, ColorMode previewColorMode, int page) {
        CpdfRender$PageCacheInfo pageInfo = getPageCacheInfo(page); 
        if (pageInfo.previewImage != null) {
            pageInfo.previewImage.clearBitmap();
        }
        pageInfo.previewImage = previewImage;
        if (previewImage != null) {
            previewImage.setColorMode(previewColorMode);
            totalSize += previewImage.getSize();
        }
    }
    
    public void setScreenHeight(int screenHeight, int page){
    	 getPageCacheInfo(page).screenHeight = screenHeight;
    }
    
    public void setScreenWidth(int screenWidth, int page){
    	 getPageCacheInfo(page).screenWidth = screenWidth;
    }
}
