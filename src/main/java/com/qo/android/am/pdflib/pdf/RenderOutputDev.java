package com.qo.android.am.pdflib.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import com.qo.android.am.pdflib.cpdf.PdfAnnotList;
import com.qo.android.am.pdflib.render.EncodedImage;
import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.PageBitmapObj;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.RenderObj;
import com.qo.android.am.pdflib.render.TextObj;
import com.qo.android.am.pdflib.render.XYDimension;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Enumeration;
import java.util.Vector;

public class RenderOutputDev extends com.qo.android.am.pdflib.pdf.OutputDev
{
    public static final int GROUP_NONE = 0;
    public static final int GROUP_ANNOTATION = 1;
    private static final int FASTTEXT_TRUE = 0;
    private static final int FASTTEXT_CTM_FLAG = 1;
    private static final int FASTTEXT_FONT_FLAG = 2;
    private static final int FASTTEXT_CHARSPACE_FLAG = 4;
    private static final int FASTTEXT_TEXTMAT_FLAG = 8;
    private static final int FASTTEXT_RENDER_FLAG = 16;
    private static final int FASTTEXT_RISE_FLAG = 32;
    private static final int FASTTEXT_WORDSPACE_FLAG = 64;
    private static final int FASTTEXT_HORIZSCALING_FLAG = 128;
    private static final int FASTTEXT_NONMARKINGFILL_FLAG = 256;
    private static final int FASTTEXT_NONMARKINGSTROKE_FLAG = 512;
    private Vector annotationObjs;
    private int groupType;
    private int groupNum;
    private int pageWidth;
    private int pageHeight;
    private Vector loadingObjs;
    private Vector objs;
    private TextObj curTextObj;
    private TextObj lastTextObj;
    private PDFRef lastFontID;
    private int lastTextBaseline;
    private int lastTextPosition;
    private int maxTextPositionX;
    private int maxTextPositionY;
    private int lastTextA, lastTextB, lastTextC, lastTextD, lastTextRenderMode;
    private int numberObjsRendered;
    private int numberObjsSized;
    private int objsSize;
    private Vector smallImageObjs;
    private RenderOutputState renderOutputState;
    private RenderTransparencyGroup transparencyGroupStack;
    
    RenderOutputDev(CpdfRender render)
    {
        pdfRender = render;
    }
    
    private static class ImageInfo
    {
        public XYRect bbox;
        public float ulx;
        public float uly;
        public int rotationMirror;
        
        ImageInfo(int x, int y, int w, int h, float ulx, float uly, int rotationMirror)
        {
            this.bbox = new XYRect(x, y, w, h);
            this.ulx = ulx;
            this.uly = uly;
            this.rotationMirror = rotationMirror;
        }
    }

    private static class RenderOutputState
    {
        public XYRect clipBox;
        public GfxPath clipPath;
        public Vector softMaskObjs;
        int fastTextFlags;
        RenderOutputState next;

        Path getClipPathPath()
        {
            return clipPath != null ? clipPath.path : null;
        }

        RenderOutputState()
        {
            fastTextFlags = FASTTEXT_TRUE;
        }
    }

    private static class RenderTransparencyGroup
    {
        Vector originalObjs;
        Vector objs;
        int tx, ty;
        boolean inTransparency;
        RenderTransparencyGroup next;
    }


    private ImageInfo getImageInfo(int[] m)
    {
        if(Math.abs(m[0] * m[3] - m[1] * m[2]) == 0)
        {
            PDFError.error(-1, "Singular CTM in drawImage");
            return null;
        }

        boolean abXLarger = Math.abs(m[1]) > Math.abs(m[0]);
        float x, y, dx, dy;
        if(abXLarger)
        {
            x = -m[1];
            y = -m[2] + (int) ((long) m[0] * m[3] / m[1]);
            dx = m[3] * 100 / y;
            dy = -m[0] * 100 / m[1];
        }
        else
        {
            x = m[0];
            y = -m[3] + (int) ((long) m[1] * m[2] / m[0]);
            dx = -m[2] * 100 / y;
            dy = m[1] * 100 / m[0];
        }
        float xOffset = (m[2] + m[4]) / 100f, yOffset = (m[3] + m[5]) / 100f;
        float xScale = (Math.abs(x) + 100f - 1f) / 100f;
        float xSign = x < 0f ? -1f : 1f;
        float yScale = (Math.abs(y) + 100f - 1f) / 100f;
        float ySign = y < 0f ? -1f : 1f;
        // offsets of the other three corners of the image relative to its origin corner
        float widthStep = (xScale - 1f) * xSign;
        float widthShear = dy * widthStep / 100f;
        float heightShear = dx * ySign * (yScale - 1f) / 100f;
        float heightStep = (yScale - 1f) * ySign + dy * heightShear / 100f;
        float cornerU = dx * ySign * (yScale - 1f) / 100f + xSign * (xScale - 1f);
        float cornerV = dy * cornerU / 100f + ySign * (yScale - 1f);
        float x0, y0, x1, y1, x2, y2, x3, y3;
        if(abXLarger)
        {
            y3 = yOffset - cornerU;
            y0 = yOffset - 0f;
            x0 = 0f + xOffset;
            x3 = cornerV + xOffset;
            y1 = yOffset - widthStep;
            x2 = xOffset + heightStep;
            x1 = xOffset + widthShear;
            y2 = yOffset - heightShear;
        }
        else
        {
            y0 = 0f + yOffset;
            x0 = 0f + xOffset;
            x3 = cornerU + xOffset;
            y1 = yOffset + widthShear;
            x2 = xOffset + heightShear;
            y3 = cornerV + yOffset;
            x1 = xOffset + widthStep;
            y2 = yOffset + heightStep;
        }
        float xMin = x0 < x1 ? (x0 < x2 ? (x0 < x3 ? x0 : x3) : (x2 < x3 ? x2 : x3)) : (x1 < x2 ? (x1 < x3 ? x1 : x3) : (x2 < x3 ? x2 : x3));
        float xMax = x0 > x1 ? (x0 > x2 ? (x0 > x3 ? x0 : x3) : (x2 > x3 ? x2 : x3)) : (x1 > x2 ? (x1 > x3 ? x1 : x3) : (x2 > x3 ? x2 : x3));
        float yMin = y0 < y1 ? (y0 < y2 ? (y0 < y3 ? y0 : y3) : (y2 < y3 ? y2 : y3)) : (y1 < y2 ? (y1 < y3 ? y1 : y3) : (y2 < y3 ? y2 : y3));
        float yMax = y0 > y1 ? (y0 > y2 ? (y0 > y3 ? y0 : y3) : (y2 > y3 ? y2 : y3)) : (y1 > y2 ? (y1 > y3 ? y1 : y3) : (y2 > y3 ? y2 : y3));
        float left = (float) Math.ceil(xMin);
        float top = (float) Math.ceil(yMin);
        float right = (float) Math.floor(xMax);
        float bottom = (float) Math.floor(yMax);
        float width = right - left + 1f;
        width = width < 1f ? 1f : width;
        float height = bottom - top + 1f;
        height = height < 1f ? 1f : height;
        if(xScale <= 0f || yScale <= 0f)
            return null;
        int bitmask;
        if(m[0] == 0 && m[3] == 0)
        {
            if(m[1] > 0 && m[2] > 0)
                bitmask = 1;
            else if(m[1] < 0 && m[2] < 0)
                bitmask = 2;
            else
                bitmask = 5;
        }
        else if(m[1] == 0 && m[2] == 0)
        {
            if(m[0] > 0 && m[3] > 0)
                bitmask = 3;
            else if(m[0] < 0 && m[3] < 0)
                bitmask = 4;
            else
                bitmask = 5;
        }
        else
            bitmask = 5;
        return new ImageInfo((int) left, (int) top, (int) width, (int) height, x0, y0, bitmask);
    }

    private TextObj getLastTextObj()
    {
        return lastTextObj;
    }

    private void removeLastTextObj()
    {
        lastTextObj = null;
    }

    public void addLoadingObj(com.qo.android.am.pdflib.render.RenderObj renderObj)
    {
        Vector objs = loadingObjs;
        if(groupType == GROUP_ANNOTATION && PdfAnnotList.isEnabled())
        {
            renderObj.setGroupNum(groupNum);
            if(transparencyGroupStack == null || (transparencyGroupStack.inTransparency != true))
            {
                objs = annotationObjs;
            }
        }
        if(lastTextObj != null)
            objs.addElement(lastTextObj);
        if(smallImageObjs != null)
            addSmallImages();
        if(renderObj instanceof TextObj)
        {
            lastTextObj = (TextObj) renderObj;
        }
        else
        {
            lastTextObj = null;
            objs.addElement(renderObj);
        }
    }

    void addSmallImages()
    {
        int smallImagesSize = smallImageObjs.size();
        int index = 0;
        try
        {
            while(index < smallImagesSize)
            {
                ImageObj img = (ImageObj) smallImageObjs.get(index);
                XYRect bbox = img.userClipBox;
                Path path = img.userClipPath;
                float minScale = (float) img.encImgObj.getWidth() / (float) img.userBBox.width;
                XYRect bBox = new XYRect(img.userBBox);
                int nextIndex = index;
                int flip = 0;
                boolean rowBreak = true;
                while(rowBreak && nextIndex < smallImagesSize - 1)
                {
                    ImageObj nextImg = (ImageObj) smallImageObjs.get(nextIndex + 1);
                    int newFlip = nextImg.userBBox.y > img.userBBox.y ? 1 : (nextImg.userBBox.y < img.userBBox.y ? -1 : 0);
                    if(bbox == nextImg.userClipBox && path == nextImg.userClipPath)
                    {
                        if(nextImg.userBBox.y > img.userBBox.y + bBox.height)
                            rowBreak = false;
                        else if(nextImg.userBBox.y + nextImg.userBBox.height < img.userBBox.y)
                            rowBreak = false;
                        else if(newFlip != flip && flip != 0 && newFlip != 0)
                            rowBreak = false;
                    }
                    else
                        rowBreak = false;
                    if(rowBreak == true)
                    {
                        minScale = Math.min(minScale, (float) nextImg.encImgObj.getWidth() / (float) nextImg.userBBox.width);
                        bBox.union(nextImg.userBBox);
                        nextIndex++;
                        if(newFlip != 0)
                            flip = newFlip;
                    }
                    else
                        nextImg = img;
                    img = nextImg;
                }
                if(nextIndex != index)
                {
                    int row[] = new int[nextIndex - index + 1];
                    ImageObj cImg = (ImageObj) smallImageObjs.get(index);
                    ImageObj nImg;
                    int loc = index + 1;
                    int rows = 1;
                    while(loc <= nextIndex)
                    {
                        nImg = (ImageObj) smallImageObjs.get(loc);
                        if(flip >= 0)
                        {
                            if(nImg.userBBox.y > cImg.userBBox.y)
                                rows++;
                            row[loc - index] = rows - 1;
                        }
                        else
                        {
                            if(nImg.userBBox.y < cImg.userBBox.y)
                                rows++;
                            row[loc - index] = rows - 1;
                        }
                        loc++;
                        cImg = nImg;
                    }
                    if(flip == -1)
                        for(int i1 = index; i1 <= nextIndex; i1++)
                            row[i1 - index] = rows - row[i1 - index] - 1;
                    int[] bmap = new int[(int) (bBox.width * minScale + 0.5f)];
                    int off = 0;
                    Bitmap bitmap = Bitmap.createBitmap((int) (bBox.width * minScale + 0.5f), rows, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.TRANSPARENT);
                    Bitmap tmp;
                    for(int i1 = index; i1 <= nextIndex; i1++)
                    {
                        nImg = (ImageObj) smallImageObjs.get(i1);
                        EncImageObj encImg = nImg.encImgObj;
                        if(encImg != null)
                            if(encImg.getEncodedImage() == null)
                            {
                                EncodedImage encEncImg = encImg.makeEncodedImage(pdfObserver, nImg.userBBox.width, nImg.userBBox.height, 1, 1, 0, 0);
                                encImg.setEncodedImage(encEncImg);
                                tmp = encImg.getBitmap();
                                if(tmp != null)
                                {
                                    off = encImg.getWidth();
                                    int x = (int) ((nImg.userBBox.x - bBox.x) * minScale + 0.5f);
                                    int y = row[i1 - index];
                                    int width = (int) (nImg.userBBox.width * minScale + 0.5f);
                                    width = width > 0 ? width : 1;
                                    if(off == width)
                                    {
                                        width = x + off > bmap.length ? bmap.length - x : off;
                                        tmp.getPixels(bmap, 0, width, 0, 0, width, 1);
                                    }
                                    else
                                    {
                                        width = x + width > bmap.length ? bmap.length - x : width;
                                        Bitmap tmp2 = Bitmap.createScaledBitmap(tmp, width, 1, false);
                                        tmp2.getPixels(bmap, 0, width, 0, 0, width, 1);
                                    }
                                    bitmap.setPixels(bmap, 0, bmap.length, x, y, width, 1);
                                }
                            }
                    }
                    tmp = bitmap;
                    EncodedImage encEncImg = new EncodedImage(tmp, Bitmap.CompressFormat.PNG, 100, tmp.getWidth(), tmp.getHeight(), 1, 1, true);
                    GfxColorSpace cs = new GfxDeviceRGBColorSpace();
                    int[] m = new int[6];
                    m[0] = bBox.width;
                    m[3] = bBox.height;
                    m[4] = bBox.x;
                    m[5] = bBox.y;
                    GfxImageColorMap colorMap = new GfxImageColorMap(8, null, cs);
                    EncImageObj encEncImg2 = new EncImageObj(null, bBox.width, bBox.height, colorMap, null, false, false, 0, null, 0, 0);
                    encEncImg2.setEncodedImage(encEncImg);
                    img = new ImageObj(bBox, bBox.x, bBox.y, encEncImg2, m, bbox, path, null);
                    if(pdfRender != null)
                        pdfRender.addToCache(img, pdfObserver);
                    loadingObjs.addElement(img);
                    for(int i1 = index; i1 <= nextIndex; i1++)
                    {
                        nImg = (ImageObj) smallImageObjs.get(i1);
                        EncImageObj encImg = nImg.encImgObj;
                        if(encImg != null)
                        {
                            encImg.clearEncodedImage();
                            nImg.encImgObj = null;
                        }
                    }
                }
                else
                {
                    img = (ImageObj) smallImageObjs.get(index);
                    if(pdfRender != null)
                        pdfRender.addToCache(img, pdfObserver);
                    loadingObjs.addElement(img);
                }
                index = nextIndex + 1;
            }
        }
        catch(Exception e)
        {
            for(; index < smallImagesSize; index++)
            {
                ImageObj img = (ImageObj) smallImageObjs.get(index);
                if(pdfRender != null)
                    pdfRender.addToCache(img, pdfObserver);
                loadingObjs.addElement(img);
            }
            smallImageObjs = null;
        }
        smallImageObjs = null;
    }

    void beginRenderGroup(int groupType, int newGroupNum)
    {
        if(!PdfAnnotList.isEnabled())
            return;

        finalizeLoadingObjs();
        this.groupType = groupType;
        this.groupNum = newGroupNum;
    }

    @Override
    void beginString(GfxState state, String s)
    {
        curTextObj = null;
    }

    @Override
    void beginTransparencyGroup(GfxState state, float[] bBox, GfxColorSpace blendingColorSpace, boolean isolated, boolean knockout, boolean forSoftMask)
    {
        IPoint p1, p2, p3, p4;
        float xMin, yMin;
        p1 = state.transform(bBox[0], bBox[1]);
        xMin = p1.x;
        yMin = p1.y;
        p2 = state.transform(bBox[0], bBox[3]);
        if(p2.x < xMin)
            xMin = p2.x;
        if(p2.y < yMin)
            yMin = p2.y;
        p3 = state.transform(bBox[2], bBox[1]);
        if(p3.x < xMin)
            xMin = p3.x;
        if(p3.y < yMin)
            yMin = p3.y;
        p4 = state.transform(bBox[2], bBox[3]);
        if(p4.x < xMin)
            xMin = p4.x;
        if(p4.y < yMin)
            yMin = p4.y;
        state.getClipBBox();
        xMin = (float) Math.floor(xMin);
        yMin = (float) Math.floor(yMin);
        RenderTransparencyGroup group = new RenderTransparencyGroup();
        group.tx = 0;
        group.ty = 0;
        group.originalObjs = getLoadingObjs();
        group.objs = new Vector(5);
        setLoadingObjs(group.objs);
        group.next = transparencyGroupStack;
        transparencyGroupStack = group;
        group.inTransparency = true;
        state.shiftCTM(-group.tx, -group.ty);
        renderOutputState.clipBox.x -= group.tx;
        renderOutputState.clipBox.y -= group.ty;
        updateCTM(state, 0, 0, 0, 0, 0, 0);
    }

    public int calcObjsSize(int start, int finish)
    {
        int size = 0;
        com.qo.android.am.pdflib.render.RenderObj renderObj;
        for(int i = start; i <= finish; i++)
        {
            renderObj = (com.qo.android.am.pdflib.render.RenderObj) objs.elementAt(i);
            size += renderObj.getObjSize();
        }
        return size;

    }

    public void clearBitmaps(Vector vObjs)
    {
        if(vObjs != null)
        {
            com.qo.android.am.pdflib.render.RenderObj renderObj;
            Enumeration elements = vObjs.elements();
            while(elements.hasMoreElements())
            {
                renderObj = (com.qo.android.am.pdflib.render.RenderObj) elements.nextElement();
                renderObj.clearBitmaps();
            }
        }
    }

    public void clearObjs()
    {
        recycleObjs(objs);
        objs = null;
        if(pdfRender != null)
        {
            pdfRender.cleanImageCache(pdfRender.getLoadingPageNum());
        }
    }

    @Override
    void clearSoftMask(GfxState state)
    {
        renderOutputState.softMaskObjs = null;
    }

    @Override
    void clip(GfxState state)
    {
        GfxPath path = state.getPath();
        GfxPath clippedPath;
        path.finalize(state.getfloatCTM());
        clippedPath = (GfxPath) path.clone();
        clippedPath.setType(1);
        if(clippedPath.isRect() == true)
        {
            renderOutputState.clipBox.intersect(clippedPath.getBBox(state.getfloatCTM(), 0));
        }
        else if(clippedPath.isClosed() == true)
        {
            if(renderOutputState.clipPath != null)
            {
                if(renderOutputState.clipPath.getNumSegments() > clippedPath.getNumSegments())
                {
                    XYRect bBox1 = renderOutputState.clipPath.getBBox(state.getfloatCTM(), 0);
                    XYRect bBox2 = clippedPath.getBBox(state.getfloatCTM(), 0);
                    if(bBox1.x >= bBox2.x && bBox1.y >= bBox2.y && bBox1.width <= bBox2.width && (bBox1.height < bBox2.height))
                    {
                        clippedPath = renderOutputState.clipPath;
                    }
                }
            }
            renderOutputState.clipPath = clippedPath;
        }
    }

    @Override
    void clipToStrokePath(GfxState state)
    {
        GfxPath path = state.getPath();
        path.finalize(state.getfloatCTM());
        renderOutputState.clipPath = (GfxPath) path.clone();
        renderOutputState.clipPath.setType(2);
    }

    public void close()
    {
        lastFontID = null;
        pdfObserver = null;
        pdfRender = null;
    }

    @Override
    void drawChar(GfxState state, float x, float y, float dx, float dy, float originX, float originY, char c, int nBytes, char u)
    {
        int bbox;
        int orientation = 0;
        int renderMode = state.getRender();
        x -= originX;
        y -= originY;
        float[] ctm = state.getfloatCTM();
        int x1 = (int) (ctm[0] * x + ctm[2] * y + ctm[4]);
        int y1 = (int) (ctm[1] * x + ctm[3] * y + ctm[5]);
        int x2 = (int) (ctm[0] * dx + ctm[2] * dy);
        int y2 = (int) (ctm[1] * dx + ctm[3] * dy);
        if(curTextObj == null)
        {
            GfxRGB rgb;
            int color;
            rgb = state.getFillRGB();
            color = makeColor(rgb);
            GfxFont font = state.getFont();
            float fontSize = state.getFontSize();
            int transformedFontSize = state.getTransformedFontSize();
            transformedFontSize = (transformedFontSize <= 0) ? 1 : transformedFontSize;
            int fontTransMat[] = state.getFontTransMat();
            int fontTransformedMat[] = new int[]
                    {
                            fontTransMat[0] * 100 / transformedFontSize, fontTransMat[1] * 100 / transformedFontSize, -fontTransMat[2] * 100 / transformedFontSize, 
                            -fontTransMat[3] * 100 / transformedFontSize
                    };
            int rotation = getRotation(fontTransformedMat[0], fontTransformedMat[1], fontTransformedMat[2], fontTransformedMat[3]);
            if(x2 > 0)
            {
                if(y2 == 0)
                    orientation = 0;
                else if(y2 > 0)
                    orientation = 315;
                else
                    orientation = 45;
            }
            else if(x2 == 0)
            {
                if(y2 > 0)
                    orientation = 90;
                else if(y2 < 0)
                    orientation = 270;
            }
            else if(y2 == 0)
                orientation = 180;
            else if(y2 > 0)
                orientation = 225;
            else
                orientation = 135;
            TextObj lastTextObj = getLastTextObj();
            if(lastTextObj != null && font.getID().equals(lastFontID) == true && transformedFontSize == lastTextObj.getFontSize() && rotation == lastTextObj.fontObj.rotation
                    && (orientation == lastTextObj.direction) && (fontTransformedMat[0] == lastTextA) && (fontTransformedMat[1] == lastTextB) && (fontTransformedMat[2] == lastTextC) && (fontTransformedMat[3] == lastTextD) && (renderMode == lastTextRenderMode) && (color == lastTextObj.getColor()) && (lastTextObj.getUserClipBox() == null))
            {
                if(orientation < 90 || orientation > 270)
                {
                    if(x1 > lastTextPosition && y1 == lastTextBaseline)
                    {
                        if(renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) == true)
                        {
                            curTextObj = lastTextObj;
                            lastTextPosition = x1;
                        }
                    }
                }
                else
                if(orientation == 90)
                {
                    if(y1 > lastTextPosition && x1 == lastTextBaseline)
                    {
                        if(renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) == true)
                        {
                            curTextObj = lastTextObj;
                            lastTextPosition = y1;
                        }
                    }
                }
                else
                if(orientation == 270)
                {
                    if(y1 < lastTextPosition && x1 == lastTextBaseline)
                    {
                        if(renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) == true)
                        {
                            curTextObj = lastTextObj;
                            lastTextPosition = y1;
                        }
                    }
                }
                else if(x1 < lastTextPosition && y1 == lastTextBaseline)
                {
                    if(renderOutputState.clipBox == null || renderOutputState.clipBox.contains(lastTextObj.userBBox) == true)
                    {
                        curTextObj = lastTextObj;
                        lastTextPosition = x1;
                    }
                }
            }
            else if((orientation == 90) && (lastTextObj != null) && (lastTextObj.wMode == 1) && (u == (char) 0x00a0))
            {
                return;
            }
            if(curTextObj == null)
            {
                int ascent = (int) Math.max((double)font.getAscent(), (double)font.fontBBox[3]);
                int descent = (int) Math.min((double)font.getDescent(), (double)font.fontBBox[1]);
                if(ascent < 500 && font.glyphBoxHeight < 500 && font.glyphBoxHeight > 100)
                {
                    ascent = (int) (ascent * 1000 / font.glyphBoxHeight);
                    descent = (int) (descent * 1000 / font.glyphBoxHeight);
                }
                float[] txtMat = state.getTextMat();
                float fx1 = (ascent * fontSize / 1000f * txtMat[2]);
                float fy1 = ascent * fontSize / 1000f * txtMat[3];
                float fx2 = (descent * fontSize / 1000f * txtMat[2]);
                float fy2 = descent * fontSize / 1000f * txtMat[3];
                int upX = (int) (ctm[0] * (x + fx1) + ctm[2] * (y + fy1) + ctm[4]);
                int upY = (int) (ctm[1] * (x + fx1) + ctm[3] * (y + fy1) + ctm[5]);
                int downX = (int) (ctm[0] * (x + fx2) + ctm[2] * (y + fy2) + ctm[4]);
                int downY = (int) (ctm[1] * (x + fx2) + ctm[3] * (y + fy2) + ctm[5]);
                int ex1 = Math.min(upX, downX);
                int ey1 = Math.min(upY, downY);
                int width = Math.abs(upX - downX);
                int hight = Math.abs(upY - downY);
                XYRect bBox = new XYRect(ex1, ey1, width, hight);
                if(renderMode == 0)
                {
                    curTextObj = new TextObj(bBox, color, true, false, 0, 0, transformedFontSize, fontTransformedMat[0], fontTransformedMat[1], fontTransformedMat[2], fontTransformedMat[3], rotation, (char) orientation, font, pdfRender);
                    if(state.getFillColorSpace().isNonMarking() == true)
                        curTextObj.setFlag('\u0004');
                    if(state.getFillOpacity() < 1.0)
                        curTextObj.setFillOpacity(state.getFillOpacity());
                }
                else
                {
                    bbox = renderMode & 3;
                    boolean fill = bbox == 0 || bbox == 2;
                    boolean stroke = bbox == 1 || bbox == 2;
                    rgb = state.getStrokeRGB();
                    int strokeColor = makeColor(rgb);
                    if((renderMode & 4) != 0)
                    {
                        color = 0x7f7f7f;
                        strokeColor = 0x7f7f7f;
                        fill = true;
                    }
                    curTextObj = new TextObj(bBox, color, fill, stroke, strokeColor, state.getTransformedLineWidth(), transformedFontSize, fontTransformedMat[0], fontTransformedMat[1], fontTransformedMat[2], fontTransformedMat[3], rotation, (char) orientation, font, pdfRender);
                    if((renderMode & 4) != 0)
                        curTextObj.setFlag('\u0002');
                    if(state.getFillColorSpace().isNonMarking() == true)
                        curTextObj.setFlag('\u0004');
                    if(state.getStrokeColorSpace().isNonMarking() == true)
                        curTextObj.setFlag('\b');


                    if(state.getFillOpacity() < 1.0)
                        curTextObj.setFillOpacity(state.getFillOpacity());
                }
                addLoadingObj(curTextObj);
                lastFontID = font.getID();
                lastTextA = fontTransformedMat[0];
                lastTextB = fontTransformedMat[1];
                lastTextC = fontTransformedMat[2];
                lastTextD = fontTransformedMat[3];
                lastTextRenderMode = renderMode;
                if(rotation == 0 || rotation == 180)
                {
                    lastTextBaseline = y1;
                    lastTextPosition = x1;
                }
                else
                {
                    lastTextBaseline = x1;
                    lastTextPosition = y1;
                }
            }
        }
        curTextObj.addChar(u, c, x1, y1);
    }

    @Override
    void drawCharFast(GfxState state, float x, float y, float dx, char code, char unicode)
    {
        drawChar(state, x, y, dx, 0, 0, 0, code, 1, unicode);
    }

    @Override
    void drawCharType3(GfxState state, float x, float y, float dx, float dy, float originX, float originY, char code, int nBytes, char unicode, float[] m)
    {
        if(state.getRender() == 3)
        {
            return;
        }
        IPoint p1;
        IPoint p2;
        p1 = state.transform(x, y);
        p2 = state.transformDelta(dx, dy);
        if(curTextObj == null)
        {
            GfxRGB rgb;
            int color, fontSize;
            rgb = ((state.getRender() & 3) == 1) ? state.getStrokeRGB() : state.getFillRGB();
            color = makeColor(rgb);
            GfxFont font = state.getFont();
            float fontHeight = font.fontBBox[3] - font.fontBBox[1];
            if(fontHeight == 0 && font.fontMat[3] > 0)
                fontHeight = 1 / font.fontMat[3];
            int[] txtMat = new int[]
                    {
                            100, 0, 0, 100
                    };
            if(Math.abs(m[3]) > Math.abs(m[2]))
            {
                fontSize = (int) Math.abs(fontHeight * m[3]);
                txtMat[3] = (m[3] < 0 ? 100 : -100);
                txtMat[2] = 0;
                txtMat[0] = 100;
                txtMat[1] = 0;
            }
            else
            {
                fontSize = (int) Math.abs(fontHeight * m[2]);
                txtMat[0] = 0;
                txtMat[1] = (m[2] > 0 ? 100 : -100);
                txtMat[2] = (m[2] < 0 ? 100 : -100);
                txtMat[3] = 0;
            }
            int rotation = getRotation(txtMat[0], txtMat[1], txtMat[2], txtMat[3]);
            int direction;
            if(p2.x > 0)
                if(p2.y == 0)
                    direction = 0;
                else if(p2.y > 0)
                    direction = 315;
                else
                    direction = 45;
            else if(p2.x == 0)
                if(p2.y > 0)
                    direction = 90;
                else if(p2.y < 0)
                    direction = 270;
                else
                    direction = 0;
            else if(p2.y == 0)
                direction = 180;
            else if(p2.y > 0)
                direction = 225;
            else
                direction = 135;
            TextObj lastTextObj = getLastTextObj();
            if(lastTextObj != null && font.getID().equals(lastFontID) && fontSize == lastTextObj.getFontSize() && color == lastTextObj.getColor() && p1.x > lastTextPosition && p1.y == lastTextBaseline)
            {
                curTextObj = lastTextObj;
                lastTextPosition = p1.x;
            }
            if(curTextObj == null)
            {
                XYRect bBox = new XYRect(p1.x - fontSize, p1.y - fontSize, fontSize * 2, fontSize * 2);
                curTextObj = new TextObj(bBox, color, true, false, 0, 0, fontSize, txtMat[0], txtMat[1], txtMat[2], txtMat[3], rotation, (char) direction, font, pdfRender);
                addLoadingObj(curTextObj);
                lastFontID = font.getID();
                lastTextA = txtMat[0];
                lastTextB = txtMat[1];
                lastTextC = txtMat[2];
                lastTextD = txtMat[3];
                lastTextBaseline = p1.y;
                lastTextPosition = p1.x;
            }
        }
        curTextObj.addChar(unicode, code, p1.x, p1.y);
    }

    @Override
    ImageObj drawImage(GfxState state, Object ref, PDFStream str, int width, int height, GfxImageColorMap colorMap, int[] maskColors, boolean interpolate, boolean store)
    {
        ImageObj renderObj = null;
        ImageInfo imgInfo;
        int[] ctm = state.getCTM();
        imgInfo = getImageInfo(ctm);
        if(imgInfo == null)
        {
            super.drawImage(state, ref, str, width, height, colorMap, maskColors, interpolate, store);
            return renderObj;
        }
        XYRect clipBox = getClipBox(imgInfo.bbox);
        if(clipBox == null || (clipBox.width > 0 && clipBox.height > 0))
        {
            EncImageObj newEncObj = new EncImageObj(str, width, height, colorMap, maskColors, false, false, imgInfo.rotationMirror, null, 0, 0);
            renderObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, newEncObj, ctm, clipBox, renderOutputState.getClipPathPath(), null);
            renderObj.setFillOpacity(state.getFillOpacity());
            renderObj.setBlendMode(state.getBlendMode());
            if(store == true)
            {
                if(height > 1 || renderObj.userBBox.height > 10)
                {
                    if(pdfRender != null)
                        pdfRender.addToCache(renderObj, pdfObserver);
                    addLoadingObj(renderObj);
                }
                else
                {
                    if(smallImageObjs == null)
                        smallImageObjs = new Vector();
                    smallImageObjs.addElement(renderObj);
                    if(smallImageObjs.size() >= 250)
                    {
                        addSmallImages();
                        smallImageObjs = null;
                    }
                }
            }
        }
        return renderObj;
    }

    @Override
    ImageObj drawImageMask(GfxState state, Object ref, PDFStream str, int width, int height, boolean interpolate, boolean invert, boolean store)
    {
        int[] ctm = state.getCTM();
        ImageInfo imgInfo = getImageInfo(ctm);
        ImageObj renderObj = null;
        EncImageObj newEncObj = null;
        if(imgInfo == null)
        {
            super.drawImageMask(state, ref, str, width, height, interpolate, invert, store);
            return renderObj;
        }
        XYRect clipBox = getClipBox(imgInfo.bbox);
        byte[] rgbValue = new byte[3];
        GfxRGB rgb;
        rgb = state.getFillRGB();
        rgbValue[0] = (byte) (GfxColor.colToByte(rgb.r) & 255);
        rgbValue[1] = (byte) (GfxColor.colToByte(rgb.g) & 255);
        rgbValue[2] = (byte) (GfxColor.colToByte(rgb.b) & 255);
        final int imgBlendColor[] =
                {
                        rgbValue[0] & 255, rgbValue[1] & 255, rgbValue[2] & 255
                };
        if(isSmallTransform(state) && loadingObjs != null && loadingObjs.size() > 0)
        {
            com.qo.android.am.pdflib.render.RenderObj lastObj = (com.qo.android.am.pdflib.render.RenderObj) loadingObjs.lastElement();
            if(lastObj instanceof ImageObj)
            {
                ImageObj imgObj = (ImageObj) lastObj;
                XYDimension tileSize = imgObj.getTileSize();
                if(imgObj.encImgObj != null && imgObj.getUserClipPath() == null && ((tileSize == null && imgObj.userBBox.width == width && imgObj.userBBox.height == height) || (tileSize != null && tileSize.equals(width, height))) && imgObj.userBBox.adjoins(imgInfo.bbox) && imgObj.encImgObj.equals(str, width, height, null, imgBlendColor, true, interpolate, imgInfo.rotationMirror, null, 0, 0) == true)
                {
                    if(clipBox != null)
                    {
                        XYRect imgObjClipBox = imgObj.getUserClipBox();
                        if(imgObjClipBox != null)
                            imgObjClipBox.union(clipBox);
                    }
                    imgObj.userBBox.union(imgInfo.bbox);
                    imgObj.flags |= 6;
                    if(tileSize == null)
                    {
                        imgObj.setTileSize(width, height);
                        if(imgObj.encImgObj.getBitmap() == null)
                            try
                            {
                                EncodedImage encImg = imgObj.encImgObj.makeEncodedImage(pdfObserver, width, height, 1, 1, 0, 0);
                                imgObj.encImgObj.setEncodedImage(encImg);
                                if(encImg == null)
                                    imgObj.flags |= 1;
                            }
                            catch(Exception e)
                            {
                            }
                    }
                    return renderObj;
                }
            }
        }
        newEncObj = new EncImageObj(str, width, height, null, imgBlendColor, true, interpolate, imgInfo.rotationMirror, null, 0, 0);
        renderObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, newEncObj, ctm, clipBox, renderOutputState.getClipPathPath(), null);
        if(pdfRender != null && store)
            pdfRender.addToCache(renderObj, pdfObserver);
        renderObj.setFillOpacity(state.getFillOpacity());
        renderObj.setBlendMode(state.getBlendMode());
        if(state.getFillColorSpace().isNonMarking() == true)
            renderObj.setFlag('\u0004');
        if(store)
            addLoadingObj(renderObj);
        return renderObj;
    }

    @Override
    ImageObj drawMaskedImage(GfxState state, Object ref, PDFStream str, int width, int height, GfxImageColorMap colorMap, PDFStream maskStr, int maskWidth, int maskHeight, boolean maskInterpolate, boolean store)
    {
        int[] ctm = state.getCTM();
        ImageInfo imgInfo = getImageInfo(ctm);
        ImageObj renderObj;
        EncImageObj newEncObj;
        if(imgInfo == null)
        {
            return null;
        }
        XYRect clipBox = getClipBox(imgInfo.bbox);
        newEncObj = new EncImageObj(str, width, height, colorMap, null, false, maskInterpolate, imgInfo.rotationMirror, maskStr, maskWidth, maskHeight);
        renderObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, newEncObj, ctm, clipBox, renderOutputState.getClipPathPath(), null);
        if(pdfRender != null && store)
            pdfRender.addToCache(renderObj, pdfObserver);
        renderObj.setFillOpacity(state.getFillOpacity());
        renderObj.setBlendMode(state.getBlendMode());
        if(store)
            addLoadingObj(renderObj);
        return renderObj;
    }

    @Override
    ImageObj drawSoftMaskedImage(PDFObserver pdfObserver, GfxState state, Object ref, PDFStream str, int width, int height, GfxImageColorMap colorMap, PDFStream maskStr, int maskWidth, int maskHeight, GfxImageColorMap maskColorMap, boolean store)

    {
        ImageObj renderObj = null;
        int[] ctm = state.getCTM();
        ImageInfo imgInfo = getImageInfo(ctm);
        if(imgInfo == null)
        {
            super.drawImage(state, ref, str, width, height, colorMap, null, false, store);
            return renderObj;
        }
        XYRect clipBox = getClipBox(imgInfo.bbox);
        EncImageObj newEncObj = new EncImageObj(str, width, height, colorMap, null, false, false, imgInfo.rotationMirror, null, 0, 0);
        EncImageObj newEncMask = new EncImageObj(maskStr, maskWidth, maskHeight, maskColorMap, null, false, false, imgInfo.rotationMirror, null, 0, 0);
        int imgWidth = newEncObj.getWidth();
        int imgHeight = newEncObj.getHeight();
        int totalSize = imgWidth * imgHeight;

        if(totalSize >= 100000 || newEncObj.getWidth() != newEncMask.getWidth() || newEncObj.getHeight() != newEncMask.getHeight())
        {
            ImageObj maskObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, newEncMask, ctm, null, null, null);
            if(pdfRender != null && store)
                pdfRender.addToCache(maskObj, pdfObserver);
            renderObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, newEncObj, ctm, clipBox, renderOutputState.getClipPathPath(), maskObj);
            if(pdfRender != null && store)
                pdfRender.addToCache(renderObj, pdfObserver);
        }
        else
        {
            EncodedImage encImage = newEncObj.makeEncodedImage(pdfObserver, imgInfo.bbox.width, imgInfo.bbox.height, 1, 1, 0, 0);
            if(encImage != null)
            {
                EncodedImage encMask = newEncMask.makeEncodedImage(pdfObserver, imgInfo.bbox.width, imgInfo.bbox.height, 1, 1, 0, 0);
                if(encMask != null)
                {
                    Bitmap imageBitmap = encImage.getBitmap();
                    Bitmap maskBitmap = encMask.getBitmap();
                    int[] imageRow = new int[imgWidth];
                    int[] maskRow = new int[imgWidth];
                    Bitmap combined = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                    for(int rowIdx = 0; rowIdx < imgHeight; rowIdx++)
                    {
                        maskBitmap.getPixels(maskRow, 0, imgWidth, 0, rowIdx, imgWidth, 1);
                        imageBitmap.getPixels(imageRow, 0, imgWidth, 0, rowIdx, imgWidth, 1);
                        for(int col = 0; col < imgWidth; col++)
                        {
                            // the mask's green channel becomes the pixel's alpha unless it is fully opaque
                            int alpha = maskRow[col] & 0xff00;
                            if(alpha != 0xff00)
                                imageRow[col] = alpha << 16 | imageRow[col] & 0xffffff;
                        }
                        combined.setPixels(imageRow, 0, imgWidth, 0, rowIdx, imgWidth, 1);
                    }
                    newEncObj.setEncodedImage(new EncodedImage(combined, Bitmap.CompressFormat.PNG, 100, imgWidth, imgHeight, 1, 1, true));
                    renderObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, newEncObj, ctm, clipBox, renderOutputState.getClipPathPath(), null);
                    newEncMask.clearEncodedImage();
                }
            }
        }
        if(renderObj == null)
        {
            renderObj = new ImageObj(imgInfo.bbox, imgInfo.ulx, imgInfo.uly, null, ctm, null, null, null);
            if(pdfRender != null && store)
                pdfRender.addToCache(renderObj, pdfObserver);
            super.drawImage(state, ref, str, width, height, colorMap, null, false, store);
        }
        renderObj.setFillOpacity(state.getFillOpacity());
        renderObj.setBlendMode(state.getBlendMode());
        if(store)
            addLoadingObj(renderObj);
        return renderObj;
    }

    @Override
    void drawStringFast(GfxState state, char[] codes, char[] unicodes, float[] dx, float baseline, int len)
    {
        GfxRGB rgb;
        rgb = null;
        if((state.getRender() & 3) == 1)
            rgb = state.getStrokeRGB();
        else
            rgb = state.getFillRGB();
        IPoint p1 = state.transform(dx[0], baseline);
        int color = makeColor(rgb);
        GfxFont font = state.getFont();
        float fontSize = state.getFontSize();
        int transformedFontSize = state.getTransformedFontSize();
        transformedFontSize = (transformedFontSize <= 0) ? 1 : transformedFontSize;
        int[] textMat = state.getFontTransMat();
        int[] fontTransform =
                {
                        textMat[0] * 100 / transformedFontSize, textMat[1] * 100 / transformedFontSize, -textMat[2] * 100 / transformedFontSize, -textMat[3] * 100 / transformedFontSize, 
                };
        int rotation = getRotation(fontTransform[0], fontTransform[1], fontTransform[2], fontTransform[3]);
        float localTop, localBottom;
        localTop = font.getAscent();
        localBottom = font.getDescent();
        if(localTop < 500 && font.glyphBoxHeight < 500 && font.glyphBoxHeight > 100)
        {
            localTop = localTop * 1000 / font.glyphBoxHeight;
            localBottom = localBottom * 1000 / font.glyphBoxHeight;
        }
        float top = state.textTransformDeltaY(localTop * fontSize / 1000f);
        float bottom = state.textTransformDeltaY(localBottom * fontSize / 1000f);
        IPoint ulp, blp;
        if(rotation == 0)
        {
            ulp = state.transform(dx[0], baseline + top);
            blp = state.transform(dx[len], baseline + bottom);
        }
        else
        {
            ulp = state.transform(dx[len], baseline + bottom);
            blp = state.transform(dx[0], baseline + top);
        }
        m_checks:
        {
            if(ulp.x < blp.x)
                break m_checks;
            float xMin, xMax;
            xMin = dx[0];
            xMax = dx[0];
            for(int i = 1; i <= len; i++)
            {
                if(dx[i] < xMin)
                    xMin = dx[i];
                if(dx[i] > xMax)
                    xMax = dx[i];
            }
            ulp.x = state.transform(xMin, baseline).x;
            blp.x = state.transform(xMax + transformedFontSize, baseline).x;
        }
        XYRect bBox = new XYRect(ulp.x, ulp.y, blp.x - ulp.x + 1, blp.y - ulp.y + 1);
        curTextObj = new TextObj(bBox, color, true, false, 0, 0, transformedFontSize, fontTransform[0], fontTransform[1], fontTransform[2], fontTransform[3], rotation, '\0', font, pdfRender);
        addLoadingObj(curTextObj);
        int[] drawPoints = new int[len * 2];
        int idx = 0;
        int Ydx = state.transformYLocRot0(baseline);
        for(int n = 0; n < len; n++)
        {
            drawPoints[idx++] = state.transformXLocRot0(dx[n]);
            drawPoints[idx++] = Ydx;
        }
        curTextObj.addStringFast(codes, unicodes, drawPoints, len);
        lastFontID = font.getID();
        lastTextA = fontTransform[0];
        lastTextB = fontTransform[1];
        lastTextC = fontTransform[2];
        lastTextD = fontTransform[3];
        lastTextBaseline = p1.y;
        lastTextPosition = blp.x;
    }

    @Override
    void dump()
    {
        if(pdfRender != null && objs != null)
        {
            int pageNum = pdfRender.getLoadingPageNum();
            boolean useBitmap = pdfRender.getDrawWithBitmap(pageNum);
            if(useBitmap || (pdfRender.isFocusPage(pageNum) && !pdfRender.isLoadingTextOnly() && pdfRender.getUseBitmapForProgress()))
            {
                int first;

                if(useBitmap)
                {
                    first = 0;
                    numberObjsRendered = 0;
                }
                else
                {
                    first = numberObjsRendered;
                }


                int last = objs.size() - 1;
                PageBitmapObj pageBitmap = pdfRender.getPageBitmapObj();
                pageBitmap.render(objs, first, last, useBitmap, pdfObserver);
                numberObjsRendered = objs.size();

                if(useBitmap)
                {
                    recycleObjs(objs);
                    pdfRender.cleanObjCache();
                    pdfRender.cleanImageCache(pdfRender.getLoadingPageNum());
                }
            }
        }
    }

    @Override
    void endPage()
    {
        finalizeLoadingObjs();
    }

    void endRenderGroup()
    {
        if(!PdfAnnotList.isEnabled())
            return;

        finalizeLoadingObjs();
        groupType = GROUP_NONE;
    }

    @Override
    void endString(GfxState state)
    {
        float x1, y1;
        if(curTextObj != null)
        {
            float[] ctm = state.getfloatCTM();
            x1 = state.getCurX();
            y1 = state.getCurY();
            int currenXPosition = (int) (ctm[0] * x1 + ctm[2] * y1 + ctm[4]);
            int currenYPosition = (int) (ctm[1] * x1 + ctm[3] * y1 + ctm[5]);
            curTextObj.finish(currenXPosition, currenYPosition);
            XYRect userClipBox = getClipBox(curTextObj.userBBox);
            if(userClipBox != null)
            {
                if(userClipBox.width == 0 || userClipBox.height == 0)
                    lastTextObj = null;
                else
                    curTextObj.setUserClipBox(userClipBox);
            }
            curTextObj = null;
        }
    }

    @Override
    void endSubPage()
    {
    }

    @Override
    void endTransparencyGroup(GfxState state)
    {
        finalizeLoadingObjs();
        setLoadingObjs(transparencyGroupStack.originalObjs);
        transparencyGroupStack.inTransparency = false;
        RenderTransparencyGroup group = transparencyGroupStack;
        state.shiftCTM(group.tx, group.ty);
        renderOutputState.clipBox.x += group.tx;
        renderOutputState.clipBox.y += group.ty;
        updateCTM(state, 0, 0, 0, 0, 0, 0);
    }

    @Override
    void eoClip(GfxState state)
    {
        GfxPath path = state.getPath();
        GfxPath clippedPath;
        path.finalize(state.getfloatCTM());
        clippedPath = (GfxPath) path.clone();
        clippedPath.setType(5);
        if(clippedPath.isRect() == true)
        {
            renderOutputState.clipBox.intersect(clippedPath.getBBox(state.getfloatCTM(), 0));
        }
        else
        {
            if(renderOutputState.clipPath != null)
            {
                if(renderOutputState.clipPath.getNumSegments() > clippedPath.getNumSegments())
                {
                    XYRect bBox1 = renderOutputState.clipPath.getBBox(state.getfloatCTM(), 0);
                    XYRect bBox2 = clippedPath.getBBox(state.getfloatCTM(), 0);
                    if(bBox1.x >= bBox2.x && bBox1.y >= bBox2.y && bBox1.width <= bBox2.width && (bBox1.height < bBox2.height))
                    {
                        clippedPath = renderOutputState.clipPath;
                    }
                    else if(clippedPath.getNumSegments() <= 4)
                    {
                        int numPaths = renderOutputState.clipPath.getNumSegments();
                        if(((numPaths >= 191 && numPaths <= 196) || (numPaths >= 1180 && numPaths <= 1190)) && clippedPath.getNumSegments() != 0)
                        {
                            clippedPath = renderOutputState.clipPath;
                        }
                    }
                }
            }
            renderOutputState.clipPath = clippedPath;
        }
    }

    @Override
    void eoFill(GfxState state, boolean antialias)
    {
        float[] ctm = state.getfloatCTM();
        com.qo.android.am.pdflib.render.RenderObj renderObj;
        GfxPath path = state.getPath();
        Path nativePath = path.getNativePath(ctm);
        if(nativePath != null)
        {
            nativePath.setFillType(Path.FillType.EVEN_ODD);
            XYRect bBox = path.getBBox(ctm, 0);
            XYRect clipBox = getClipBox(bBox);
            if(clipBox == null || (clipBox.width > 0 && clipBox.height > 0))
            {
                ImageObj softMaskObj = (renderOutputState.softMaskObjs == null) ? null : (ImageObj) renderOutputState.softMaskObjs.elementAt(0);

                renderObj = new PathObj(bBox, makeColor(state.getFillRGB()), 1.0f, nativePath, 5, path.getNumSegments(), clipBox, renderOutputState.getClipPathPath(), softMaskObj);
                renderObj.setFillOpacity(state.getFillOpacity());
                renderObj.setBlendMode(state.getBlendMode());
                if(antialias == false)
                    ((PathObj) renderObj).setNoAntialiasMode(true);
                if(state.getFillColorSpace().isNonMarking() == true)
                    renderObj.setFlag('\u0004');
                addLoadingObj(renderObj);
            }
        }
    }

    @Override
    void eoFillStroke(GfxState state, boolean antialias)
    {
        float[] ctm = state.getfloatCTM();
        com.qo.android.am.pdflib.render.RenderObj renderObj;
        GfxPath path = state.getPath();
        Path nativePath = path.getNativePath(ctm);
        if(nativePath != null)
        {
            nativePath.setFillType(Path.FillType.EVEN_ODD);
            float lineWidth = state.getTransformedLineWidth();
            XYRect bBox = path.getBBox(ctm, lineWidth);
            XYRect clipBox = getClipBox(bBox);
            if(clipBox == null || (clipBox.width > 0 && clipBox.height > 0))
            {
                ImageObj softMaskObj = (renderOutputState.softMaskObjs == null) ? null : (ImageObj) renderOutputState.softMaskObjs.elementAt(0);

                renderObj = new PathObj(bBox, makeColor(state.getFillRGB()), lineWidth, nativePath, 7, path.getNumSegments(), clipBox, renderOutputState.getClipPathPath(), softMaskObj);
                renderObj.setFillOpacity(state.getFillOpacity());
                renderObj.setBlendMode(state.getBlendMode());
                if(antialias == false)
                {
                    ((PathObj) renderObj).setNoAntialiasMode(true);
                }
                if(state.getLineDash() != null)
                {
                    float[] oldDash = state.getLineDash();
                    float[] newDash = new float[oldDash.length];
                    for(int i = 0; i < oldDash.length; i++)
                    {
                        newDash[i] = state.transformWidth(oldDash[i]);
                    }
                    ((PathObj) renderObj).setPathEffect(newDash, state.transformWidth(state.getLineDashStart()));
                }
                if(state.getLineCap() != 0) // 0 = butt cap, the default
                {
                    ((PathObj) renderObj).setLineCap(state.getLineCap());
                }
                addLoadingObj(renderObj);
            }
        }
    }

    @Override
    boolean fastText()
    {
        return (renderOutputState.fastTextFlags == FASTTEXT_TRUE);
    }

    @Override
    void fill(GfxState state, boolean antialias)
    {
        float[] ctm = state.getfloatCTM();
        com.qo.android.am.pdflib.render.RenderObj renderObj;
        GfxPath path = state.getPath();
        Path nativePath = path.getNativePath(ctm);
        if(nativePath != null)
        {
            nativePath.setFillType(Path.FillType.WINDING);
            XYRect bBox = path.getBBox(ctm, 0);
            XYRect clipBox = getClipBox(bBox);
            if(clipBox == null || (clipBox.width > 0 && clipBox.height > 0))
            {
                ImageObj softMaskObj = (renderOutputState.softMaskObjs == null) ? null : (ImageObj) renderOutputState.softMaskObjs.elementAt(0);
                renderObj = new PathObj(bBox, makeColor(state.getFillRGB()), 1.0f, nativePath, PathObj.PATHFLAG_STYLE_FILL, path.getNumSegments(), clipBox, renderOutputState.getClipPathPath(), softMaskObj);
                renderObj.setFillOpacity(state.getFillOpacity());
                renderObj.setBlendMode(state.getBlendMode());
                if(antialias == false)
                {
                    ((PathObj) renderObj).setNoAntialiasMode(true);
                }
                if(state.getFillColorSpace().isNonMarking() == true)
                    renderObj.setFlag('\u0004');
                addLoadingObj(renderObj);
            }
        }
    }

    @Override
    void fillStroke(GfxState state, boolean antialias)
    {
        float[] ctm = state.getfloatCTM();
        com.qo.android.am.pdflib.render.RenderObj renderObj;
        GfxPath path = state.getPath();
        Path nativePath = path.getNativePath(ctm);
        if(nativePath != null)
        {
            nativePath.setFillType(Path.FillType.WINDING);
            float lineWidth = state.getTransformedLineWidth();
            XYRect bBox = path.getBBox(ctm, lineWidth);
            XYRect clipBox = getClipBox(bBox);
            if(clipBox == null || (clipBox.width > 0 && clipBox.height > 0))
            {
                ImageObj softMaskObj = (renderOutputState.softMaskObjs == null) ? null : (ImageObj) renderOutputState.softMaskObjs.elementAt(0);

                renderObj = new PathObj(bBox, makeColor(state.getFillRGB()), lineWidth, nativePath, 3, path.getNumSegments(), clipBox, renderOutputState.getClipPathPath(), softMaskObj);
                renderObj.setFillOpacity(state.getFillOpacity());
                renderObj.setBlendMode(state.getBlendMode());
                if(antialias == false)
                {
                    ((PathObj) renderObj).setNoAntialiasMode(true);
                }
                if(state.getLineDash() != null)
                {
                    float[] oldDash = state.getLineDash();
                    float[] newDash = new float[oldDash.length];
                    for(int i = 0; i < oldDash.length; i++)
                    {
                        newDash[i] = state.transformWidth(oldDash[i]);
                    }
                    ((PathObj) renderObj).setPathEffect(newDash, state.transformWidth(state.getLineDashStart()));
                }
                if(state.getLineCap() != 0) // 0 = butt cap, the default
                {
                    ((PathObj) renderObj).setLineCap(state.getLineCap());
                }
                if(state.getFillColorSpace().isNonMarking() == true)
                    renderObj.setFlag('\u0004');
                if(state.getStrokeColorSpace().isNonMarking() == true)
                    renderObj.setFlag('\b');
                addLoadingObj(renderObj);
            }
        }
    }

    void finalizeLoadingObjs()
    {
        if(lastTextObj != null)
        {
            boolean inTransparency = false;
            if(transparencyGroupStack != null && transparencyGroupStack.inTransparency)
            {
                inTransparency = true;
            }
            if(groupType == GROUP_ANNOTATION && !inTransparency && PdfAnnotList.isEnabled())
            {
                annotationObjs.addElement(lastTextObj);
            }
            else
                loadingObjs.addElement(lastTextObj);

            lastTextObj = null;
        }

        if(smallImageObjs != null)
        {
            addSmallImages();
        }
    }

    public Vector getAnnotRenderObjs()
    {
        return annotationObjs;
    }

    XYRect getClipBox(XYRect bBox)
    {
        XYRect clipBox = null;
        if(renderOutputState.clipBox != null && (renderOutputState.clipBox.contains(bBox) == false))
        {
            clipBox = new XYRect(bBox);
            clipBox.intersect(renderOutputState.clipBox);
        }
        return clipBox;
    }

    GfxPath getClipPath()
    {
        return renderOutputState.clipPath;
    }

    public Vector getLoadingObjs()
    {
        return loadingObjs;
    }

    public int getLoadingPageNum()
    {
        return ((pdfRender != null) ? pdfRender.getLoadingPageNum() : 0);
    }

    public int getNumObjsRendered()
    {
        return numberObjsRendered;
    }

    public Vector getObjs()
    {
        return objs;
    }

    public int getObjsSize()
    {
        if(objs == null)
        {
            objsSize = 0;
        }
        else if(numberObjsSized != objs.size())
        {
            objsSize += calcObjsSize(numberObjsSized, objs.size() - 1);
            numberObjsSized = objs.size();
        }

        return objsSize;
    }

    int getPageHeight()
    {
        return pageHeight;
    }

    int getPageWidth()
    {
        return pageWidth;
    }

    int getRotation(int ta, int tb, int tc, int td)
    {
        int rotation;
        if(tb == 0 && tc == 0)
        {
            if(ta > 0 && td > 0)
                rotation = 0;
            else if(ta < 0 && td < 0)
                rotation = 180;
            else
                rotation = -1;
        }
        else if(ta == 0 && td == 0)
        {
            if(tb > 0 && tc < 0)
                rotation = 90;
            else if(tb < 0 && tc > 0)
                rotation = 270;
            else
                rotation = -1;
        }
        else
            rotation = -1;
        return ((rotation == -1) ? 45 : rotation);
    }

    @Override
    boolean interpretType3Chars()
    {
        return false;
    }

    int makeColor(GfxRGB rgb)
    {
        return ((GfxColor.colToByte(rgb.r) & 255) << 16) |  ((GfxColor.colToByte(rgb.g) & 255) <<  8) |  ((GfxColor.colToByte(rgb.b) & 255) <<  0);
    }

    @Override
    boolean needNonText()
    {
        if(pdfRender != null)
            return !pdfRender.isLoadingTextOnly();
        return true;
    }

    @Override
    void paintTransparencyGroup(GfxState state, float[] bbox)
    {
        try
        {
            RenderTransparencyGroup group = transparencyGroupStack;
            ImageObj softMaskObj;
            if(renderOutputState.softMaskObjs != null && renderOutputState.softMaskObjs.elementAt(0) instanceof ImageObj)
            {
                softMaskObj = (ImageObj) renderOutputState.softMaskObjs.elementAt(0);
                softMaskObj.userBBox.x += group.tx;
                softMaskObj.userBBox.y += group.ty;
                if(softMaskObj.userClipBox != null)
                {
                    softMaskObj.userClipBox.x += group.tx;
                    softMaskObj.userClipBox.y += group.ty;
                }
                if(softMaskObj.userClipPath != null)
                    softMaskObj.userClipPath.offset(group.tx, group.ty);
                softMaskObj.ulx += group.tx;
                softMaskObj.uly += group.ty;
            }
            else
                softMaskObj = null;
            Enumeration elements = transparencyGroupStack.objs.elements();
            while(elements.hasMoreElements())
            {
                RenderObj obj;
                int i;
                obj = (RenderObj) elements.nextElement();
                obj.userBBox.x += group.tx;
                obj.userBBox.y += group.ty;
                if(obj.userClipBox != null)
                {
                    obj.userClipBox.x += group.tx;
                    obj.userClipBox.y += group.ty;
                }
                if(obj.userClipPath != null)
                    obj.userClipPath.offset(group.tx, group.ty);
                if((obj instanceof PathObj) == true)
                    ((PathObj) obj).userPath.offset(group.tx, group.ty);
                else if((obj instanceof TextObj) == true)
                {
                    TextObj textObj = (TextObj) obj;
                    int len = textObj.xyUserPts.length;
                    for(i = 0; i < len; i += 2)
                    {
                        textObj.xyUserPts[i] += group.tx;
                        textObj.xyUserPts[i + 1] += group.ty;
                    }

                }
                if(softMaskObj != null && obj.getSoftMaskObj() == null)
                    obj.setSoftMaskObj(softMaskObj);
                if(!obj.hasTransparency())
                    obj.setFillOpacity(state.getFillOpacity());
                if(obj.getBlendMode() == 0)
                    obj.setBlendMode(state.getBlendMode());
                if(obj.hasTransparency())
                {
                    if(obj.getGroupNum() != 0 && PdfAnnotList.isEnabled())
                        obj.setBlendMode(0);
                }
                if(obj.hasTransparency() && obj.getBlendMode() != 0)
                    continue;
                addLoadingObj(obj);
            }
        }
        catch(Exception e)
        {

        }
        transparencyGroupStack = transparencyGroupStack.next;
    }

    public void recycleObjs(Vector theObjs)
    {
        if(theObjs != null)
        {
            clearBitmaps(theObjs);
            theObjs.clear();
        }
    }

    @Override
    void restoreState(GfxState state)
    {
        RenderOutputState oldRenderOutputState = renderOutputState;
        renderOutputState = renderOutputState.next;
        oldRenderOutputState.next = null;
        oldRenderOutputState.clipBox = null;
        oldRenderOutputState.clipPath = null;
        oldRenderOutputState.softMaskObjs = null;
    }

    @Override
    void saveState(GfxState state)
    {
        RenderOutputState newRenderOutputState = new RenderOutputState();
        newRenderOutputState.clipBox = new XYRect(renderOutputState.clipBox);
        newRenderOutputState.clipPath = renderOutputState.clipPath;
        newRenderOutputState.softMaskObjs = renderOutputState.softMaskObjs;
        newRenderOutputState.fastTextFlags = renderOutputState.fastTextFlags;
        newRenderOutputState.next = renderOutputState;
        renderOutputState = newRenderOutputState;
    }

    public void setAnnotRenderObjs(Vector annotRenderObjs)
    {
        this.annotationObjs = annotRenderObjs;
    }

    void setClipBox(XYRect clipBox)
    {
        renderOutputState.clipBox = clipBox;
    }

    void setClipPath(GfxPath clipPath)
    {
        renderOutputState.clipPath = clipPath;
    }

    public void setLoadingObjs(Vector objs)
    {
        lastTextObj = null;
        smallImageObjs = null;
        loadingObjs = objs;
    }

    public void setObjs(Vector objs)
    {
        this.objs = objs;
    }

    @Override
    void setSoftMask(GfxState state, float[] bbox, boolean alpha, Function transferFunc, GfxColor backdropColor)
    {
        if(transparencyGroupStack.objs.size() > 0)
        {
            renderOutputState.softMaskObjs = transparencyGroupStack.objs;
        }
        transparencyGroupStack = transparencyGroupStack.next;
    }

    @Override
    void startPage(int pageNum, GfxState state)
    {
        super.startPage(pageNum, state);
        objs = new Vector(250, 250);
        setLoadingObjs(objs);
        annotationObjs = new Vector();
        curTextObj = null;
        lastTextPosition = 0;
        lastTextBaseline = 0;
        pageWidth = state.getPageWidth();
        pageHeight = state.getPageHeight();
        maxTextPositionX = pageWidth / 100;
        maxTextPositionY = pageHeight / 100;
        renderOutputState = new RenderOutputState();
        renderOutputState.clipBox = new XYRect(0, 0, maxTextPositionX, maxTextPositionY);
        numberObjsRendered = 0;
        numberObjsSized = 0;
        objsSize = 0;
    }


    void startSubPage(GfxState state)
    {
        objs = new Vector(5, 5);
        setLoadingObjs(objs);
        curTextObj = null;
        pageWidth = state.getPageWidth();
        pageHeight = state.getPageHeight();
        maxTextPositionX = pageWidth / 100;
        maxTextPositionY = pageHeight / 100;
        renderOutputState = new RenderOutputState();
        renderOutputState.clipBox = new XYRect(0, 0, pageWidth, pageHeight);
    }

    @Override
    void stroke(GfxState state)
    {
        stroke(state, state.getStrokeRGB());
    }

    @Override
    void stroke(GfxState state, GfxRGB rgb)
    {
        float[] ctm = state.getfloatCTM();
        com.qo.android.am.pdflib.render.RenderObj renderObj;
        GfxPath path = state.getPath();

        Path nativePath = path.getNativePath(ctm);
        if(nativePath != null)
        {
            float lineWidth = state.getTransformedLineWidth();
            XYRect bBox = path.getBBox(ctm, lineWidth);
            XYRect clipBox = getClipBox(bBox);
            if(clipBox == null || (clipBox.width > 0 && clipBox.height > 0))
            {
                renderObj = new PathObj(bBox, makeColor(rgb), lineWidth, nativePath, PathObj.PATHFLAG_STYLE_STROKE, path.getNumSegments(), clipBox, renderOutputState.getClipPathPath(), null);
                renderObj.setFillOpacity(state.getFillOpacity());
                renderObj.setBlendMode(state.getBlendMode());
                if(state.getLineDash() != null)
                {
                    float[] oldDash = state.getLineDash();
                    float[] newDash = new float[oldDash.length];
                    for(int i = 0; i < oldDash.length; i++)
                    {
                        newDash[i] = state.transformWidth(oldDash[i]);
                    }
                    ((PathObj) renderObj).setPathEffect(newDash, state.transformWidth(state.getLineDashStart()));
                }
                if(state.getLineCap() != 0) // 0 = butt cap, the default
                {
                    ((PathObj) renderObj).setLineCap(state.getLineCap());
                }
                if(state.getStrokeColorSpace().isNonMarking() == true)
                    renderObj.setFlag('\b');
                addLoadingObj(renderObj);
            }
        }
    }

    @Override
    void tilingPatternFill(GfxState state, Object ref, int paintType, PDFDict resDict, float[] mat, float[] bbox, int x0, int y0, int x1, int y1, double xStep, double yStep)
    {
        float[] ctm = state.getfloatCTM();
        GfxPath path = renderOutputState.clipPath;
        if(path != null)
        {
            Path nativePath = path.getNativePath(ctm);
            XYRect bBox = path.getBBox(state.getfloatCTM(), 0);
            if(bBox.width > 0 && bBox.height > 0)
            {
                addLoadingObj(new PathObj(bBox, makeColor(new GfxRGB(32000, 32000, 32000)), 1.0f, nativePath, path.getType(), path.getNumSegments(), bBox, null, null));
            }
        }
        else
        {
            XYRect clipBox = renderOutputState.clipBox;
            if(clipBox.width > 0 && clipBox.height > 0)
            {
                Path nativePath = new Path();
                nativePath.addRect(clipBox.x, clipBox.y, clipBox.x + clipBox.width, clipBox.y + clipBox.height, Path.Direction.CW);
                nativePath.setFillType(Path.FillType.WINDING);
                addLoadingObj(new PathObj(clipBox, makeColor(new GfxRGB(32000, 32000, 32000)), 1.0f, nativePath, PathObj.PATHFLAG_STYLE_FILL, 4, clipBox, null, null));
            }
        }
    }

    @Override
    void updateCTM(GfxState state, float m11, float m12, float m21, float m22, float m31, float m32)
    {
        int[] ctm = state.getCTM();
        if(ctm[1] == 0 && ctm[2] == 0 && state.getRotate() == 0)
            renderOutputState.fastTextFlags = renderOutputState.fastTextFlags & ~FASTTEXT_CTM_FLAG;
        else
            renderOutputState.fastTextFlags |= FASTTEXT_CTM_FLAG;
    }

    @Override
    void updateCharSpace(GfxState state)
    {
        if(state.getCharSpace() != 0)
            renderOutputState.fastTextFlags |= FASTTEXT_CHARSPACE_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_CHARSPACE_FLAG;
    }

    @Override
    void updateFillColorSpace(GfxState state)
    {
        if(state.getFillColorSpace().isNonMarking() == true)
            renderOutputState.fastTextFlags |= FASTTEXT_NONMARKINGFILL_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_NONMARKINGFILL_FLAG;
    }

    @Override
    void updateFont(GfxState state)
    {
        GfxFont font = state.getFont();
        if(font instanceof Gfx8BitFont && (((Gfx8BitFont) font).fontSrc != GfxFont.FONTSRC_TYPE3))
            renderOutputState.fastTextFlags = renderOutputState.fastTextFlags & ~FASTTEXT_FONT_FLAG;
        else
            renderOutputState.fastTextFlags |= FASTTEXT_FONT_FLAG;
    }

    @Override
    void updateHorizScaling(GfxState state)
    {
        if(state.getHorizScaling() != 1.0)
            renderOutputState.fastTextFlags |= FASTTEXT_HORIZSCALING_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_HORIZSCALING_FLAG;
    }

    @Override
    void updateRender(GfxState state)
    {
        if(state.getRender() != 0)
            renderOutputState.fastTextFlags |= FASTTEXT_RENDER_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_RENDER_FLAG;
    }

    @Override
    void updateRise(GfxState state)
    {
        if(state.getRise() != 0)
            renderOutputState.fastTextFlags |= FASTTEXT_RISE_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_RISE_FLAG;
    }

    @Override
    void updateStrokeColorSpace(GfxState state)
    {
        if(state.getStrokeColorSpace().isNonMarking() == true)
            renderOutputState.fastTextFlags |= FASTTEXT_NONMARKINGSTROKE_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_NONMARKINGSTROKE_FLAG;
    }

    @Override
    void updateTextMat(GfxState state)
    {
        float[] textMat = state.getTextMat();
        if(textMat[1] != 0 || textMat[2] != 0 || textMat[0] < 0 || textMat[3] < 0)
            renderOutputState.fastTextFlags |= FASTTEXT_TEXTMAT_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_TEXTMAT_FLAG;
    }

    @Override
    void updateWordSpace(GfxState state)
    {
        if(state.getWordSpace() != 0)
            renderOutputState.fastTextFlags |= FASTTEXT_WORDSPACE_FLAG;
        else
            renderOutputState.fastTextFlags &= ~FASTTEXT_WORDSPACE_FLAG;
    }

    @Override
    boolean upsideDown()
    {
        return true;
    }

    @Override
    boolean useDrawChar()
    {
        return true;
    }
}
