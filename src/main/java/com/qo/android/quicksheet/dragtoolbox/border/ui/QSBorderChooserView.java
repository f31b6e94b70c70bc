package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.BorderChooserListener;
import unnamed.BorderLineRenderer;
import unnamed.BorderSide;
import unnamed.LineArea;

/**
 * The border tab's preview of a selection: its four edges and the lines between its rows and
 * columns, each drawn with its style and colour. A touch on a line tells the change listener
 * which line it was (7 top, 11 bottom, 13 left, 17 right, 23 horizontal, 29 vertical) and turns
 * the line on with the chooser's style and colour, or off when it has them already.
 */
public class QSBorderChooserView extends View {
    private static final int PAD = 15;
    private static final int UNSET_COLOR = 0xffbbbbbb;

    public int lineStyle = 1;
    public int lineColor = Color.BLACK;
    /** The horizontal lines: top, horizontal (inner), bottom. */
    public final List<LineArea> primaryLines = new ArrayList<LineArea>();
    /** The vertical lines: left, vertical (inner), right. */
    public final List<LineArea> secondaryLines = new ArrayList<LineArea>();
    public BorderChooserListener changeListener;

    public QSBorderChooserView(Context context) {
        this(context, null);
    }

    public QSBorderChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryLines.add(line(BorderSide.TOP));
        primaryLines.add(line(BorderSide.HORIZONTAL));
        primaryLines.add(line(BorderSide.BOTTOM));
        secondaryLines.add(line(BorderSide.LEFT));
        secondaryLines.add(line(BorderSide.VERTICAL));
        secondaryLines.add(line(BorderSide.RIGHT));
    }

    private LineArea line(BorderSide side) {
        LineArea line = new LineArea(this);
        line.side = side;
        line.color = Color.BLACK;
        return line;
    }

    public static boolean isOuterLine(LineArea line) {
        return line.side.isOuter();
    }

    public static boolean isInnerLine(LineArea line) {
        return !line.side.isOuter();
    }

    /** The id that the border tab's controller gives a line. */
    public static int idOf(BorderSide side) {
        switch (side) {
            case TOP:
                return 7;
            case BOTTOM:
                return 11;
            case LEFT:
                return 13;
            case RIGHT:
                return 17;
            case HORIZONTAL:
                return 23;
            default:
                return 29;
        }
    }

    /** The line that stands for a side. */
    public final LineArea getLine(BorderSide side) {
        for (LineArea line : primaryLines) {
            if (line.side == side) {
                return line;
            }
        }
        for (LineArea line : secondaryLines) {
            if (line.side == side) {
                return line;
            }
        }
        return null;
    }

    public final void refresh() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] ys = {PAD, h / 2, h - PAD};
        for (int i = 0; i < 3; i++) {
            primaryLines.get(i).bounds.set(PAD, ys[i] - PAD, w - PAD, ys[i] + PAD);
        }
        int[] xs = {PAD, w / 2, w - PAD};
        for (int i = 0; i < 3; i++) {
            secondaryLines.get(i).bounds.set(xs[i] - PAD, PAD, xs[i] + PAD, h - PAD);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (LineArea line : primaryLines) {
            int y = line.bounds.centerY();
            BorderLineRenderer.drawLine(canvas, line.style != 0 ? line.style : 1, line.bounds.left + PAD, y,
                    line.bounds.right - PAD, y, BorderLineRenderer.HORIZONTAL, line.style != 0 ? line.color : UNSET_COLOR);
        }
        for (LineArea line : secondaryLines) {
            int x = line.bounds.centerX();
            BorderLineRenderer.drawLine(canvas, line.style != 0 ? line.style : 1, x, line.bounds.top + PAD, x,
                    line.bounds.bottom - PAD, BorderLineRenderer.VERTICAL, line.style != 0 ? line.color : UNSET_COLOR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LineArea touched = null;
            for (LineArea line : primaryLines) {
                if (line.bounds.contains((int) event.getX(), (int) event.getY())) {
                    touched = line;
                }
            }
            for (LineArea line : secondaryLines) {
                if (touched == null && line.bounds.contains((int) event.getX(), (int) event.getY())) {
                    touched = line;
                }
            }
            if (touched != null) {
                if (touched.style == lineStyle && touched.color == lineColor) {
                    touched.set(0, 0);
                } else {
                    touched.set(lineStyle, lineColor);
                }
                refresh();
                if (changeListener != null) {
                    changeListener.onBorderChosen(idOf(touched.side));
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
