/*
 * Defines the base rendering device that a page interpreter drives. Most hooks are empty no-ops
 * for subclasses to override, and a few carry shared behaviour. startPage resets the per-page
 * small-image counter. Graphics-state changes then reach the device through the update methods,
 * and updateAll replays them in a fixed order, before path, text, image and shading calls arrive.
 * The default image methods read and discard inline image bytes. setDefaultCTM keeps a default
 * transform together with its inverse. Progress and cancellation go through the optional
 * pdfObserver, which may be null.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PDFObserver;

abstract class OutputDev {

    public static int	MAX_SMALL_IMAGE_COUNT	= 25;
    /**
     * Bound on the absolute value of the CTM scale entries used by isSmallTransform.
     */
    public static int	MAX_SMALL_IMAGE_SIZE	= 1600;

    /**
     * defCTM is a six-entry affine matrix [a b c d e f] and defICTM is its inverse; setDefaultCTM
     * fills both, and the getters return these same arrays rather than copies.
     */
    private float[] defCTM, defICTM;
    /**
     * Count of small images on the current page; startPage resets it and incNumSmallImages is its
     * only increment.
     */
    private int numSmallImages;

    public PDFObserver pdfObserver;
    public CpdfRender pdfRender;

    OutputDev() {
        defCTM = new float[6];
        defICTM = new float[6];
    }

    /**
     * An override that does not call this method keeps the previous page's small-image count.
     */
    void startPage(int pageNum, GfxState state) {
        numSmallImages = 0;
    }

    void endPage() {
    }

    void startSubPage() {
    }

    abstract boolean upsideDown();

    abstract boolean useDrawChar();

    abstract boolean interpretType3Chars();

    boolean needNonText() {
        return true;
    }

    /**
     * The default accepts every slice request and ignores all of its arguments.
     */
    boolean checkPageSlice(Page page, int x, int y, int w, boolean flag, boolean flag1, int h,
            int dpiX, int dpiY, int rotate, boolean flag2, Catalog catalog) {
        // may not want to render the entire page
        return true;
    }

    /**
     * Pushes every graphics-state attribute to the device. Each color space is sent before its
     * color, so an override can interpret the color values in the space already set; the font goes
     * last.
     */
    void updateAll(GfxState state) {
        updateLineDash(state);
        updateFlatness(state);
        updateLineJoin(state);
        updateLineCap(state);
        updateMiterLimit(state);
        updateLineWidth(state);
        updateStrokeAdjust(state);
        updateFillColorSpace(state);
        updateFillColor(state);
        updateStrokeColorSpace(state);
        updateStrokeColor(state);
        updateBlendMode(state);
        updateFillOpacity(state);
        updateStrokeOpacity(state);
        updateFillOverprint(state);
        updateStrokeOverprint(state);
        updateTransfer(state);
        updateFont(state);
    }

    void updateLineDash(GfxState state) {
    }

    void updateFlatness(GfxState state) {
    }

    void updateLineJoin(GfxState state) {
    }

    void updateLineCap(GfxState state) {
    }

    void updateMiterLimit(GfxState state) {
    }

    void updateLineWidth(GfxState state) {
    }

    void updateStrokeAdjust(GfxState state) {
    }

    void updateFillColorSpace(GfxState state) {
    }

    void updateFillColor(GfxState state) {
    }

    void updateStrokeColorSpace(GfxState state) {
    }

    void updateStrokeColor(GfxState state) {
    }

    void updateBlendMode(GfxState state) {
    }

    void updateFillOpacity(GfxState state) {
    }

    void updateStrokeOpacity(GfxState state) {
    }

    void updateFillOverprint(GfxState state) {
    }

    void updateStrokeOverprint(GfxState state) {
    }

    void updateTransfer(GfxState state) {
    }

    void updateFont(GfxState state) {
    }

    void updateCTM(GfxState state, float m11, float m12, float m21, float m22, float m31, float m32) {
    }

    void updateTextMat(GfxState state) {
    }

    void updateCharSpace(GfxState state) {
    }

    void updateWordSpace(GfxState state) {
    }

    void updateHorizScaling(GfxState state) {
    }

    void updateTextPos(GfxState state) {
    }

    void updateTextShift(GfxState state, float shift) {
    }

    void updateRise(GfxState state) {
    }

    void updateRender(GfxState state) {
    }

    /**
     * Does nothing when no observer is attached; otherwise it passes the counts through unchanged.
     */
    void updateProgress(int nQuads, int nQuadsTotal) {
        if (pdfObserver != null)
            pdfObserver.pdfUpdate(nQuads, nQuadsTotal);
    }

    void saveState(GfxState state) {
    }

    void restoreState(GfxState state) {
    }

    void clip(GfxState state) {
    }

    void eoClip(GfxState state) {
    }

    void clipToStrokePath(GfxState state) {
    }

    void beginStringOp(GfxState state) {
    }

    void endStringOp(GfxState state) {
    }

    void beginString(GfxState state, String s) {
    }

    void endString(GfxState state) {
    }

    void drawChar(GfxState state, float x, float y, float dx, float dy, float originX,
            float originY, char code, int nBytes, char u) {
    }

	void drawCharFast(GfxState state, float x, float y, float dx, char code, char uLen) {
	}

    void drawCharType3(GfxState state, float x, float y, float dx, float dy, float originX,
            float originY, char code, int nBytes, char u, float[] mat) {
    }

    void drawString(GfxState state, String s) {
    }

    void drawStringFast(GfxState state, char[] s, char[] u, float[] x, float y, int offSet) {
    }

    boolean beginType3Char(GfxState state, int x, int y, int dx, int dy, int c, int[] props,
            int propLen) {
        return false;
    }

    void endType3Char(GfxState state) {
    }

    void type3D0(GfxState state, float wx, float wy) {
    }

    void type3D1(GfxState state, float wx, float wy, float llx, float lly, float urx, float ury) {
    }

    void endTextObject(GfxState state) {
    }

    void endSubPage() {
    }

    /**
     * For inline masks the 1-bit data follows in the stream and must be consumed: height *
     * ceil(width / 8) bytes, e.g. width 10 and height 3 read 3 * 2 = 6 bytes. Non-inline streams
     * are left untouched, and null means no image object was produced.
     */
    ImageObj drawImageMask(GfxState state, Object ref, PDFStream str, int width, int height,
            boolean invert, boolean inlineImg, boolean interpolate) {
        if (inlineImg) {
            str.reset();
            int j = height * ((width + 7) / 8);
            for (int i = 0; i < j; ++i) {
                str.getChar();
            }
            str.close();
        }
        return null;
    }

    ImageObj drawImage(GfxState state, Object ref, PDFStream str, int width, int height,
            GfxImageColorMap colorMap, int[] maskColors, boolean inlineImg, boolean interpolate) {
        if (inlineImg) {
            str.reset();
            // Bytes per row round the bit count up to whole bytes, e.g. width 5 with 3 components
            // at 8 bits gives (120 + 7) / 8 = 15, then times height.
            int j = height * ((width * colorMap.getNumPixelComps() * colorMap.getBits() + 7) / 8);
            for (int i = 0; i < j; ++i) {
                str.getChar();
            }
            str.close();
        }
        return null;
    }

    ImageObj drawMaskedImage(GfxState state, Object ref, PDFStream str,
            int width, int height, GfxImageColorMap colorMap, PDFStream maskStr,
            int maskWidth, int maskHeight, boolean maskInvert, boolean interpolate) {
        // The default ignores the mask stream entirely and draws the base image alone; passing
        // inlineImg false means no bytes are skipped here.
        return drawImage(state, ref, str, width, height, colorMap, (int[]) null, false,
                interpolate);
    }

    /**
     * The pdfObserver parameter shadows the field of the same name inside this method.
     */
    ImageObj drawSoftMaskedImage(PDFObserver pdfObserver, GfxState state, Object ref, PDFStream str,
            int width, int height, GfxImageColorMap colorMap, PDFStream maskStr,
            int maskWidth, int maskHeight, GfxImageColorMap maskColorMap, boolean interpolate) {
        return null;
    }

    int getNumSmallImages() {
        return numSmallImages;
    }

    void incNumSmallImages() {
        ++numSmallImages;
    }

    // Does this device use the shaded fill operators?
    boolean useShadedFills() {
        return false;
    }

    boolean axialShadedFill(GfxState state, GfxAxialShading shading) {
        return false;
    }

    boolean radialShadedFill(GfxState state, GfxRadialShading shading) {
        return false;
    }

    boolean functionShadedFill(GfxState state, GfxFunctionShading shading) {
        return false;
    }

    // Does this device use tilingPatternFill()?
    boolean useTilingPatternFill() {
        return false;
    }

    void tilingPatternFill(GfxState state, Object gfx, int patternRef, PDFDict pDict,
            float[] matrix, float[] bbox, int x0, int y0, int x1, int y1, double xStep,
            double yStep) {
    }

    boolean fastText() {
        return false;
    }

    void stroke(GfxState state) {
    }

    void fill(GfxState state, boolean stroke) {
    }

    void eoFill(GfxState state, boolean stroke) {
    }

    void fillStroke(GfxState state, boolean stroke) {
    }

    void eoFillStroke(GfxState state, boolean stroke) {
    }

    void drawForm(PDFRef id) {
    }

    boolean useDrawForm() {
        return false;
    }

    void stroke(GfxState state, GfxRGB rgb) {
    }

    void processLink(Link link, Catalog catalog) {
    }

    void psXObject(PDFStream psStream, PDFStream level1Stream) {
    }

    /**
     * Returns false when the transform has any skew or rotation (entry 1 or 2 nonzero), or when
     * both scale entries 0 and 3 exceed MAX_SMALL_IMAGE_SIZE in magnitude. For example, [2000 0 0
     * 100] is small, but [2000 0 0 -1700] is not.
     */
    boolean isSmallTransform(GfxState state) {
        int ctm[] = state.getCTM();
        if (((ctm[3] > MAX_SMALL_IMAGE_SIZE || ctm[3] < -MAX_SMALL_IMAGE_SIZE) && (ctm[0] > MAX_SMALL_IMAGE_SIZE || ctm[0] < -MAX_SMALL_IMAGE_SIZE)) ||
                ctm[1] != 0 || ctm[2] != 0) {
            return false;
        } else
            return true;
    }

    void beginTransparencyGroup(GfxState state, float[] bbox, GfxColorSpace blendingColorSpace,
            boolean isolated, boolean knockout, boolean forSoftMask) {
    }

    void endTransparencyGroup(GfxState state) {
    }

    void paintTransparencyGroup(GfxState state, float[] bbox) {
    }

    void setSoftMask(GfxState state, float[] bbox, boolean alpha, Function transferFunc,
            GfxColor backdropColor) {
    }

    void clearSoftMask(GfxState state) {
    }

    /**
     * Callers receive the live array, so writing into it changes the device's default transform.
     */
    float[] getDefCTM() {
        return defCTM;
    }

    float[] getDefICTM() {
        return defICTM;
    }

    // Set the default CTM.
    void setDefaultCTM(float[] ctm) {
        // Only the first six entries are read, so ctm must hold at least six values.
        for (int i = 0; i < 6; ++i) {
            defCTM[i] = ctm[i];
        }
        // det is the reciprocal of the determinant a*d - b*c. A singular matrix divides by zero in
        // float arithmetic, giving infinite or NaN inverse entries rather than an exception.
        float det = 1.0F / (defCTM[0] * defCTM[3] - defCTM[1] * defCTM[2]);
        // The inverse of the linear part [a b; c d] is [d -b; -c a] scaled by the reciprocal
        // determinant.
        defICTM[0] = defCTM[3] * det;
        defICTM[1] = -defCTM[1] * det;
        defICTM[2] = -defCTM[2] * det;
        defICTM[3] = defCTM[0] * det;
        // The inverse translation maps (e, f) back to the origin. For [2 0 0 2 10 20], det is 0.25
        // and the inverse is [0.5 0 0 0.5 -5 -10].
        defICTM[4] = (defCTM[2] * defCTM[5] - defCTM[3] * defCTM[4]) * det;
        defICTM[5] = (defCTM[1] * defCTM[4] - defCTM[0] * defCTM[5]) * det;
    }

    // Debugging: dump the internal state of the device.
    void dump() {
    }

    /**
     * True only when an observer exists and reports cancellation.
     */
    boolean cancelled() {
        if (pdfObserver != null && pdfObserver.pdfCancelled())
            return true;
        return false;
    }
}
