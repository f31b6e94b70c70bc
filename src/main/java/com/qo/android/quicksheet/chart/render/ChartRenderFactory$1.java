/*
 * A map kept in access order that drops its least recently used entry when it grows past
 * MAX_RENDERERS.
 */
package com.qo.android.quicksheet.chart.render;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ChartPictureFactory;

/**
 * The renderers a ChartPictureFactory keeps, by chart id: the least recently used one is let go
 * once more than MAX_RENDERERS are kept.
 */
public class ChartRenderFactory$1 extends LinkedHashMap {
    static final int MAX_RENDERERS = 16;
    private final ChartPictureFactory factory;

    public ChartRenderFactory$1(ChartPictureFactory factory) {
        super(MAX_RENDERERS, 0.75f, true);
        this.factory = factory;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Runs after each put: the 17th entry pushes out the one touched longest ago.
        return size() > MAX_RENDERERS;
    }
}
