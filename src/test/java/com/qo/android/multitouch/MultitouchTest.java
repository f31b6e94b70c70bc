/*
 * Feeds a hand-built pointer sequence to QOMultitouchGestureDetector on an open text editor and
 * records each zoom factor its listener gets: one finger down, a second finger, a move that
 * doubles their gap, the last finger up, then a new single touch.
 */
package com.qo.android.multitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.qo.android.quickcommon.PlainTextEditorAccess;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pinch on a document view reaches the zoom listener as the factor by which the fingers moved
 * apart; one finger is left to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class MultitouchTest {

    /**
     * Builds an event with one pointer per x value, ids 0 to n-1, all at y 100, so only horizontal
     * spacing matters; times, meta state, device and flags are 0 and precision is 1.
     */
    private static MotionEvent event(int action, float... xs) {
        int n = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchReportsTheZoomFactor() throws Exception {
        Activity editor = PlainTextEditorAccess.open(Files.createTempDirectory("pinch").toFile(), "p.txt", "TEXT");
        final ArrayList<Float> zooms = new ArrayList<Float>();
        QOMultitouchGestureDetector detector = new QOMultitouchGestureDetector(editor, new QOMultitouchGestureDetector.OnMultitouchGestureListener() {
            public boolean onZoom(MotionEvent event, MotionEvent event2, float speed) {
                zooms.add(speed);
                return true;
            }
        });
        // The detector does not take a lone finger: false leaves it to the view.
        assertFalse(detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100)));
        // Pointer index 1 sits in the bits above ACTION_POINTER_INDEX_SHIFT, marking the second
        // finger as the one that went down.
        assertTrue(detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200)));
        // The gap goes from 200 - 100 = 100 to 250 - 50 = 200, so the single zoom call must report
        // 200 / 100 = 2.
        assertTrue(detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 250)));
        assertEquals(1, zooms.size());
        assertEquals(2f, zooms.get(0), 0.001f);
        assertTrue(detector.onTouchEvent(event(MotionEvent.ACTION_UP, 50)));
        // After the gesture ends, a new single finger is again left to the view.
        assertFalse(detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 60)));
    }
}
