/*
 * Holds what a content stream's operators change: the CTM, fill and stroke colours, line and text
 * parameters, the current path and point, and a rectangular clip box in the renderer's units. The
 * constructor derives the first CTM and page size from the page box, DPI and rotation. save
 * returns a copy linked back to this state through saved, and the caller carries on with that
 * copy. restore follows the link back and carries the path and current point across, so the saved
 * links form a stack. Integer getters meant for the renderer scale to hundredths and round.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The graphics state of a content stream: the CTM (user space to the renderer's units, which are
 * pixels at the page's DPI, y down), colours and colour spaces, line and text parameters, the
 * current path and point, and the clip box. getCTM and getPageWidth / getPageHeight give the
 * renderer's units in hundredths, as the renderer reads them. save pushes a copy; restore pops it.
 */
class GfxState implements Cloneable {

    /**
     * Entries a b c d e f: x' = a*x + c*y + e, y' = b*x + d*y + f.
     */
    private float[] ctm = new float[6];
    private float pageWidth;
    private float pageHeight;
    private int rotate;

    private GfxColorSpace fillColorSpace;
    private GfxColorSpace strokeColorSpace;
    private GfxColor fillColor;
    private GfxColor strokeColor;
    private double fillOpacity = 1;
    private double strokeOpacity = 1;
    private int blendMode;

    private float lineWidth = 1;
    private float[] lineDash;
    private float lineDashStart;
    private int flatness = 1;
    private int lineJoin;
    private int lineCap;
    private float miterLimit = 10;

    private GfxFont font;
    private float fontSize;
    private float[] textMat = { 1, 0, 0, 1, 0, 0 };
    private float charSpace;
    private float wordSpace;
    private float horizScaling = 1;
    private float leading;
    private float rise;
    private int render;

    private GfxPath path = new GfxPath();
    private float curX;
    private float curY;
    private float lineX;
    private float lineY;

    private float clipXMin;
    private float clipYMin;
    private float clipXMax;
    private float clipYMax;

    /**
     * The state that restore returns; null at the bottom of the stack.
     */
    private GfxState saved;

    /**
     * The state at the start of a page: pageBox in hundredths of a point, shown at hDPI x vDPI
     * and turned by rotate degrees (0, 90, 180, 270); upsideDown puts y = 0 at the top.
     */
    GfxState(float hDPI, float vDPI, PDFRectangle pageBox, int rotateA, boolean upsideDown) {
        // User space has 72 units per inch, so kx and ky turn points into pixels, and the page box
        // is kept in hundredths of a point, hence the division by 100. For example, at 144 DPI kx
        // = 2, and a box of 61200 x 79200 at rotate 0 gives pageWidth 1224 and pageHeight 1584.
        float kx = hDPI / 72;
        float ky = vDPI / 72;
        float px1 = pageBox.x1 / 100f;
        float py1 = pageBox.y1 / 100f;
        float px2 = pageBox.x2 / 100f;
        float py2 = pageBox.y2 / 100f;
        // Brings negative and large multiples of 90 into 0..359, so -90 becomes 270; any other
        // angle takes the unrotated branch.
        rotate = ((rotateA % 360) + 360) % 360;
        if (rotate == 90) {
            // A quarter turn: device x comes from user y (x' = kx*(y - py1)) and device y from
            // user x, so pageWidth uses the box's height and pageHeight its width.
            ctm = new float[] { 0, upsideDown ? ky : -ky, kx, 0, -kx * py1, ky * (upsideDown ? -px1 : px2) };
            pageWidth = kx * (py2 - py1);
            pageHeight = ky * (px2 - px1);
        } else if (rotate == 180) {
            // A half turn: x' = kx*(px2 - x), so the box's right edge lands at x' = 0.
            ctm = new float[] { -kx, 0, 0, upsideDown ? ky : -ky, kx * px2, ky * (upsideDown ? -py1 : py2) };
            pageWidth = kx * (px2 - px1);
            pageHeight = ky * (py2 - py1);
        } else if (rotate == 270) {
            ctm = new float[] { 0, upsideDown ? -ky : ky, -kx, 0, kx * py2, ky * (upsideDown ? px2 : -px1) };
            pageWidth = kx * (py2 - py1);
            pageHeight = ky * (px2 - px1);
        } else {
            // Unrotated: with upsideDown, y' = ky*(py2 - y) puts the box's top edge at 0;
            // otherwise y' = ky*(y - py1) and y grows upward.
            ctm = new float[] { kx, 0, 0, upsideDown ? -ky : ky, -kx * px1, ky * (upsideDown ? py2 : -py1) };
            pageWidth = kx * (px2 - px1);
            pageHeight = ky * (py2 - py1);
        }
        fillColorSpace = new GfxDeviceGrayColorSpace();
        strokeColorSpace = new GfxDeviceGrayColorSpace();
        fillColor = new GfxColor();
        strokeColor = new GfxColor();
        // The clip box starts as the whole page in the renderer's units.
        clipXMin = 0;
        clipYMin = 0;
        clipXMax = pageWidth;
        clipYMax = pageHeight;
    }

    private GfxState() {
    }

    // ------------------------------------------------------------ save and restore

    /** A copy of this state that restores to this one. */
    GfxState save() {
        // This object stays as it was and is the state that restore later hands back.
        GfxState s = copy();
        s.saved = this;
        return s;
    }

    /** The saved state, which keeps the current path and point; this state if none was saved. */
    GfxState restore() {
        if (saved == null) {
            return this;
        }
        GfxState old = saved;
        // The path and current point are carried back to the restored state rather than reverted,
        // so a path built after save is still current after restore.
        old.path = path;
        old.curX = curX;
        old.curY = curY;
        old.lineX = lineX;
        old.lineY = lineY;
        return old;
    }

    boolean hasSaves() {
        return saved != null;
    }

    private GfxState copy() {
        try {
            // super.clone copies fields shallowly. The arrays, colours and path are cloned again,
            // because concatCTM and setTextMat change ctm and textMat in place. Colour spaces, the
            // font and the saved link stay shared.
            GfxState s = (GfxState) super.clone();
            s.ctm = ctm.clone();
            s.textMat = textMat.clone();
            s.fillColor = (GfxColor) fillColor.clone();
            s.strokeColor = (GfxColor) strokeColor.clone();
            s.lineDash = lineDash != null ? lineDash.clone() : null;
            s.path = (GfxPath) path.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            // GfxState implements Cloneable, so Object.clone does not throw here.
            throw new InternalException("clone of the graphics state");
        }
    }

    // ------------------------------------------------------------ transformation

    float[] getfloatCTM() {
        return ctm;
    }

    /** The CTM in hundredths of the renderer's units. */
    int[] getCTM() {
        // Rounded, not truncated: a scale of 2.004 becomes 200.
        int[] m = new int[6];
        for (int i = 0; i < 6; ++i) {
            m[i] = Math.round(ctm[i] * 100);
        }
        return m;
    }

    /** CTM = [a b c d e f] x CTM. */
    void concatCTM(float a, float b, float c, float d, float e, float f) {
        // The old linear part is saved because ctm[0..3] are overwritten before the translation
        // terms use them. A point goes through [a b c d e f] first and then through the old CTM.
        float a1 = ctm[0];
        float b1 = ctm[1];
        float c1 = ctm[2];
        float d1 = ctm[3];
        ctm[0] = a * a1 + b * c1;
        ctm[1] = a * b1 + b * d1;
        ctm[2] = c * a1 + d * c1;
        ctm[3] = c * b1 + d * d1;
        ctm[4] = e * a1 + f * c1 + ctm[4];
        ctm[5] = e * b1 + f * d1 + ctm[5];
    }

    /** Moves the output by tx, ty of the renderer's units. */
    void shiftCTM(float tx, float ty) {
        // A translation applied after the CTM; the clip box is already in the renderer's units, so
        // it moves by the same amount.
        ctm[4] += tx;
        ctm[5] += ty;
        clipXMin += tx;
        clipYMin += ty;
        clipXMax += tx;
        clipYMax += ty;
    }

    IPoint transform(float x, float y) {
        // The casts truncate toward zero: 2.9 becomes 2 and -0.5 becomes 0.
        return new IPoint((int) (ctm[0] * x + ctm[2] * y + ctm[4]), (int) (ctm[1] * x + ctm[3] * y + ctm[5]));
    }

    IPoint transformDelta(float dx, float dy) {
        return new IPoint((int) (ctm[0] * dx + ctm[2] * dy), (int) (ctm[1] * dx + ctm[3] * dy));
    }

    /** x through an unrotated CTM. */
    int transformXLocRot0(float x) {
        // Uses only a and e, so the result is exact only while ctm[1] and ctm[2] are zero.
        return (int) (ctm[0] * x + ctm[4]);
    }

    /** y through an unrotated CTM. */
    int transformYLocRot0(float y) {
        return (int) (ctm[3] * y + ctm[5]);
    }

    /** A length in user space as a length in the renderer's units (the CTM's mean scale). */
    float transformWidth(float w) {
        // Scales by the square root of the determinant's absolute value. With kx = 2, ky = 3 and
        // no rotation, w = 1 gives sqrt(6), about 2.45.
        return (float) (w * Math.sqrt(Math.abs(ctm[0] * ctm[3] - ctm[1] * ctm[2])));
    }

    float getTransformedLineWidth() {
        return transformWidth(lineWidth);
    }

    /** The user-space vertical offset of a text-space vertical distance. */
    float textTransformDeltaY(float dy) {
        return dy * textMat[3];
    }

    /**
     * The text rendering matrix's linear part (font size, horizontal scaling, text matrix and CTM)
     * in the renderer's units, rounded.
     */
    int[] getFontTransMat() {
        // Only the first row, the text x direction, is stretched by horizScaling, and translation
        // is left out. For example, size 10, scaling 1, an identity text matrix and an unrotated
        // CTM give [10*kx, 0, 0, 10*d], where d is ctm[3].
        float a = fontSize * horizScaling * textMat[0];
        float b = fontSize * horizScaling * textMat[1];
        float c = fontSize * textMat[2];
        float d = fontSize * textMat[3];
        return new int[] {
            Math.round(a * ctm[0] + b * ctm[2]), Math.round(a * ctm[1] + b * ctm[3]),
            Math.round(c * ctm[0] + d * ctm[2]), Math.round(c * ctm[1] + d * ctm[3]) };
    }

    /** The font size in the renderer's units. */
    int getTransformedFontSize() {
        // Measures the length of the text y direction (0, fontSize) after the text matrix and CTM,
        // so horizontal scaling has no effect. Size 12 under a CTM scale of 2 gives 24.
        float c = fontSize * textMat[2];
        float d = fontSize * textMat[3];
        float x = c * ctm[0] + d * ctm[2];
        float y = c * ctm[1] + d * ctm[3];
        return Math.round((float) Math.sqrt(x * x + y * y));
    }

    /** Width and height of the page in hundredths of the renderer's units. */
    int getPageWidth() {
        // Uses the same hundredths as getCTM, so a page 1224 units wide returns 122400.
        return Math.round(pageWidth * 100);
    }

    int getPageHeight() {
        return Math.round(pageHeight * 100);
    }

    int getRotate() {
        return rotate;
    }

    // ------------------------------------------------------------ colours

    GfxColorSpace getFillColorSpace() {
        return fillColorSpace;
    }

    GfxColorSpace getStrokeColorSpace() {
        return strokeColorSpace;
    }

    void setFillColorSpace(GfxColorSpace cs) {
        fillColorSpace = cs;
    }

    void setStrokeColorSpace(GfxColorSpace cs) {
        strokeColorSpace = cs;
    }

    GfxColor getFillColor() {
        return fillColor;
    }

    void setFillColor(GfxColor color) {
        fillColor = color;
    }

    void setStrokeColor(GfxColor color) {
        strokeColor = color;
    }

    GfxRGB getFillRGB() {
        // The colour is read through the current fill space, so its components must follow that
        // space's layout.
        return fillColorSpace.getRGB(fillColor);
    }

    GfxRGB getStrokeRGB() {
        return strokeColorSpace.getRGB(strokeColor);
    }

    double getFillOpacity() {
        return fillOpacity;
    }

    void setFillOpacity(double opacity) {
        fillOpacity = opacity;
    }

    void setStrokeOpacity(double opacity) {
        strokeOpacity = opacity;
    }

    int getBlendMode() {
        return blendMode;
    }

    void setBlendMode(int mode) {
        blendMode = mode;
    }

    // ------------------------------------------------------------ lines

    float getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(float w) {
        lineWidth = w;
    }

    /** The dash lengths, null for a solid line. */
    float[] getLineDash() {
        return lineDash;
    }

    float getLineDashStart() {
        return lineDashStart;
    }

    void setLineDash(float[] dash, float start) {
        // An empty dash array is stored as null, so every solid line reads back as null.
        lineDash = dash != null && dash.length > 0 ? dash : null;
        lineDashStart = start;
    }

    void setFlatness(int f) {
        flatness = f;
    }

    void setLineJoin(int j) {
        lineJoin = j;
    }

    int getLineCap() {
        return lineCap;
    }

    void setLineCap(int c) {
        lineCap = c;
    }

    void setMiterLimit(float m) {
        miterLimit = m;
    }

    // ------------------------------------------------------------ text

    GfxFont getFont() {
        return font;
    }

    float getFontSize() {
        return fontSize;
    }

    void setFont(GfxFont fontA, float size) {
        font = fontA;
        fontSize = size;
    }

    float[] getTextMat() {
        return textMat;
    }

    void setTextMat(float a, float b, float c, float d, float e, float f) {
        textMat[0] = a;
        textMat[1] = b;
        textMat[2] = c;
        textMat[3] = d;
        textMat[4] = e;
        textMat[5] = f;
    }

    float getCharSpace() {
        return charSpace;
    }

    void setCharSpace(float s) {
        charSpace = s;
    }

    float getWordSpace() {
        return wordSpace;
    }

    void setWordSpace(float s) {
        wordSpace = s;
    }

    /** Horizontal scaling, 1 for 100%. */
    float getHorizScaling() {
        return horizScaling;
    }

    void setHorizScaling(float s) {
        horizScaling = s;
    }

    float getLeading() {
        return leading;
    }

    void setLeading(float l) {
        leading = l;
    }

    float getRise() {
        return rise;
    }

    void setRise(float r) {
        rise = r;
    }

    int getRender() {
        return render;
    }

    void setRender(int r) {
        render = r;
    }

    /** Starts a new text line at tx, ty of text space (Td, T*, BT). */
    void textMoveTo(float tx, float ty) {
        // lineX and lineY keep the line start in text space. curX and curY hold that point through
        // the text matrix, in user space.
        lineX = tx;
        lineY = ty;
        curX = textMat[0] * tx + textMat[2] * ty + textMat[4];
        curY = textMat[1] * tx + textMat[3] * ty + textMat[5];
    }

    /** Moves along the line by tx, ty of text space (after a glyph). */
    void textShift(float tx, float ty) {
        // Only the linear part of the text matrix applies, because this is a displacement.
        curX += textMat[0] * tx + textMat[2] * ty;
        curY += textMat[1] * tx + textMat[3] * ty;
    }

    float getLineX() {
        return lineX;
    }

    float getLineY() {
        return lineY;
    }

    /** The current point in user space. */
    float getCurX() {
        return curX;
    }

    float getCurY() {
        return curY;
    }

    // ------------------------------------------------------------ path and clip

    GfxPath getPath() {
        return path;
    }

    boolean isCurPt() {
        return path.isCurPt();
    }

    boolean isPath() {
        return path.isPath();
    }

    void moveTo(float x, float y) {
        path.moveTo(x, y);
        curX = x;
        curY = y;
    }

    void lineTo(float x, float y) {
        path.lineTo(x, y);
        curX = x;
        curY = y;
    }

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
        curX = x3;
        curY = y3;
    }

    void closePath() {
        path.close();
        // After closing, the current point is the last point that GfxPath reports.
        curX = path.getLastX();
        curY = path.getLastY();
    }

    void clearPath() {
        // A new object replaces the path, so references already taken from getPath keep the old
        // one.
        path = new GfxPath();
    }

    /** Narrows the clip box to the current path's box (in the renderer's units). */
    void clip() {
        // The clip stays a rectangle: the path's box under the CTM is intersected with the current
        // box, so clipping to a circle keeps its bounding square. Boxes that do not overlap leave
        // min greater than max.
        com.qo.android.am.pdflib.render.XYRect b = path.getBBox(ctm, 0);
        clipXMin = Math.max(clipXMin, b.x);
        clipYMin = Math.max(clipYMin, b.y);
        clipXMax = Math.min(clipXMax, b.x + b.width);
        clipYMax = Math.min(clipYMax, b.y + b.height);
    }

    /** xMin, yMin, xMax, yMax of the clip box in the renderer's units. */
    float[] getClipBBox() {
        return new float[] { clipXMin, clipYMin, clipXMax, clipYMax };
    }
}
