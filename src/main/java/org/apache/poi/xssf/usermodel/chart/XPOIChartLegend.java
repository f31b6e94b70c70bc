/*
 * Holds a chart legend's position element, built with a val attribute, and its placed rectangle
 * for drawing. isVisible always returns true. The coordinates stay 0 until setPlace is called.
 */
package org.apache.poi.xssf.usermodel.chart;

import java.util.HashMap;
import java.util.Map;

import unnamed.ChartElement;

/**
 * The legend of an .xlsx chart: its position element (attribute "val": t, b, l or r) and, when it
 * was placed by hand, its place as fractions of the chart.
 */
public class XPOIChartLegend implements ChartElement {
    /** Legend positions: top, bottom, left (anything else stands at the right). */
    public static final String TOP = "t";
    public static final String BOTTOM = "b";
    public static final String LEFT = "l";

    /**
     * A fresh element whose only attribute set here is val, taken from the constructor argument.
     */
    private final Element position = new Element();
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * The argument is stored as given, so any string, including null, becomes the val attribute.
     */
    public XPOIChartLegend(String where) {
        position.attributes.put("val", where);
    }

    public final void setPlace(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The legend's position element. */
    public final Element getPosition() {
        return position;
    }

    public boolean isVisible() {
        return true;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** An element of the chart part and its attributes. */
    public static final class Element {
        /**
         * Package-private so that the legend can fill it in. getAttribute gives null for any name
         * not stored.
         */
        final Map attributes = new HashMap();

        /** The value of an attribute, or null. */
        public final String getAttribute(String name) {
            return (String) attributes.get(name);
        }
    }
}
