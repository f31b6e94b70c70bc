/*
 * Checks GfxState's arithmetic directly on a letter-sized page, with no document loaded. It covers
 * the transform from user space to device pixels at a given resolution and rotation, the text and
 * font matrices, the save and restore chain, and path building and clipping. Page sizes and CTM
 * entries are ints in hundredths, so 200 stands for a scale of 2.
 */
package com.qo.android.am.pdflib.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qo.android.am.pdflib.render.XYRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The graphics state: page to renderer transform, text matrices, paths, save and restore. */
@RunWith(RobolectricTestRunner.class)
public class GfxStateTest {

    /**
     * 612 by 792 points, given in hundredths of a point.
     */
    private static final PDFRectangle LETTER = new PDFRectangle(0, 0, 61200, 79200);

    @Test
    public void pageTransforms() {
        // 144 dpi, y down: the top left corner of the page is (0, 0)
        GfxState s = new GfxState(144, 144, LETTER, 0, true);
        IPoint p = s.transform(0, 792);
        assertEquals(0, p.x);
        assertEquals(0, p.y);
        p = s.transform(612, 0);
        assertEquals(1224, p.x);
        assertEquals(1584, p.y);
        assertEquals(122400, s.getPageWidth());
        // At 144 dpi one point is 2 pixels, 200 in hundredths; d is negative to turn y down, and f
        // of 158400 is the 1584 pixel page height in hundredths, which moves user y 0 to the
        // bottom.
        assertArrayEquals(new int[] { 200, 0, 0, -200, 0, 158400 }, s.getCTM());

        // turned a quarter: width and height swap, the page's bottom left goes to the top left
        GfxState r = new GfxState(72, 72, LETTER, 90, true);
        assertEquals(79200, r.getPageWidth());
        assertEquals(61200, r.getPageHeight());
        p = r.transform(0, 0);
        assertEquals(0, p.x);
        assertEquals(0, p.y);
        p = r.transform(612, 792);
        assertEquals(792, p.x);
        assertEquals(612, p.y);
    }

    @Test
    public void textAndSaveRestore() {
        GfxState s = new GfxState(144, 144, LETTER, 0, true);
        s.setFont(null, 12);
        s.setTextMat(1, 0, 0, 1, 72, 700);
        // 12 points at 2 pixels a point gives 24, and the font matrix below carries that size
        // together with the CTM's y flip.
        assertEquals(24, s.getTransformedFontSize());
        assertArrayEquals(new int[] { 24, 0, 0, -24 }, s.getFontTransMat());
        // textMoveTo offsets the line start in text space, so x goes from 72 to 82 in user units
        // while y stays 700.
        s.textMoveTo(10, 0);
        assertEquals(82f, s.getCurX(), 0);
        assertEquals(700f, s.getCurY(), 0);

        GfxState inner = s.save();
        inner.concatCTM(2, 0, 0, 2, 0, 0);
        inner.setLineWidth(3);
        // The saved CTM's scale of 2 times the new 2 gives 4, so a line width of 3 becomes 12
        // device pixels.
        assertEquals(12f, inner.getTransformedLineWidth(), 1e-4);
        inner.moveTo(10, 10);
        GfxState outer = inner.restore();
        assertTrue(outer == s);
        // Restore returns the very object that save was called on, still holding its line width of
        // 1 from before the change.
        assertEquals(1f, outer.getLineWidth(), 0);
        // the path stays across restore, the CTM does not
        assertTrue(outer.isCurPt());
        assertEquals(200, outer.getCTM()[0]);
        assertFalse(outer.hasSaves());
    }

    @Test
    public void pathsAndClip() {
        GfxState s = new GfxState(72, 72, LETTER, 0, true);
        s.moveTo(100, 100);
        s.lineTo(200, 100);
        s.lineTo(200, 150);
        s.lineTo(100, 150);
        s.closePath();
        GfxPath path = s.getPath();
        assertTrue(path.isRect());
        assertTrue(path.isClosed());
        assertEquals(4, path.getNumSegments());
        XYRect box = path.getBBox(s.getfloatCTM(), 2);
        // The rectangle spans user y 100 to 150, device y 642 to 692 at 72 dpi with y down; the
        // box reaches one pixel further on every side, giving 99 and 641 with width and height
        // grown by 2.
        assertEquals(new XYRect(99, 641, 102, 52), box);
        s.clip();
        float[] clip = s.getClipBBox();
        assertEquals(100f, clip[0], 0);
        assertEquals(642f, clip[1], 0);
        s.clearPath();
        s.moveTo(0, 0);
        s.curveTo(10, 20, 30, 40, 50, 0);
        assertFalse(s.getPath().isRect());
        assertEquals(1, s.getPath().getNumSegments());
        assertTrue(s.getPath().getNativePath(s.getfloatCTM()) != null);
    }
}
