/*
 * Places the labels from plotLayout's label arrays and positions and measures them with
 * textMeasurer at this paint's size; textPaint is set only in initPaints, so that must run before
 * any draw. The bottom row and the side columns place labels the same way: a position array longer
 * than the label array means labels sit in the slots between positions, otherwise one label stands
 * at each position.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Draws the labels along the axes: category names below the plot and values left of it, or the
 * other way round for horizontal bars; the secondary axis' values at the right.
 */
public final class SeriesRenderer extends ChartRenderer {
    private TextPaint textPaint;

    public SeriesRenderer(ChartRenderer chartRenderer) {
        super(chartRenderer);
    }

    @Override
    protected final void initPaints(float scale) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        // Text size follows the scale: 8 at scale 1, 16 at scale 2.
        textPaint.setTextSize(8.0f * scale);
    }

    /**
     * The labels under the plot: category names centred in their slots, or the values (horizontal
     * bars) and the categories of area charts at the ticks.
     */
    public final void drawXSeries(Canvas canvas, boolean horizontal) {
        String[] labels = plotLayout.categoryLabels;
        float[] ticks = plotLayout.tickPositions;
        if (labels == null || ticks == null) {
            return;
        }
        // one tick more than labels: the ticks bound the categories' slots, and the labels go
        // between them; otherwise each label stands at its tick.
        boolean between = ticks.length > labels.length;
        // The baseline sits below the plot's bottom edge by the layout's font size plus this
        // paint's size.
        float y = plotLayout.bottomEdge + plotLayout.fontSize + textPaint.getTextSize();
        for (int i = 0; i < labels.length && i < ticks.length; i++) {
            // With 4 ticks at 0, 40, 80 and 120 and 3 labels, the labels centre at 20, 60 and 100
            // and are cut to width 40; the loop bound keeps i + 1 inside the ticks.
            float x = between ? (ticks[i] + ticks[i + 1]) / 2 : ticks[i];
            // Without slots, a label may take the whole plot width before it is cut.
            String text = fit(labels[i], between ? ticks[i + 1] - ticks[i] : plotLayout.plotWidth);
            // Taking off half the measured width centres the text on x.
            canvas.drawText(text, x - textMeasurer.measure(text, textPaint.getTextSize()) / 2f, y, textPaint);
        }
    }

    /**
     * The labels left of the plot: the values at their grid lines, or (horizontal bars) the
     * category names centred in their slots.
     */
    public final void drawYSeries(Canvas canvas, boolean horizontal) {
        // Draws the same labels at the same positions on the left as drawAxisSeries does for the
        // primary axis.
        drawColumn(canvas, plotLayout.secondaryLabels, plotLayout.xPositions, true);
    }

    /** The values of the primary axis (left) or of the secondary axis (right). */
    public final void drawAxisSeries(ChartAxis axis, Canvas canvas, boolean horizontal, boolean primary) {
        if (primary) {
            drawColumn(canvas, plotLayout.secondaryLabels, plotLayout.xPositions, true);
        } else {
            drawColumn(canvas, plotLayout.valueLabels, plotLayout.yPositions, false);
        }
    }

    private void drawColumn(Canvas canvas, String[] labels, float[] positions, boolean left) {
        if (labels == null || positions == null) {
            return;
        }
        // as under the plot: labels between the positions when these bound the slots
        boolean between = positions.length > labels.length;
        // A third of the text size lowers the baseline, so the text sits about centred on its
        // position.
        float half = textPaint.getTextSize() / 3;
        for (int i = 0; i < labels.length && i < positions.length; i++) {
            float y = positions[i];
            if (between) {
                y = (positions[i] + positions[i + 1]) / 2;
            }
            int width = textMeasurer.measure(labels[i], textPaint.getTextSize());
            // Left labels end fontSize plus 2 pixels left of the plot; right labels start fontSize
            // plus 2 pixels right of it.
            float x = left ? plotLayout.plotX - plotLayout.fontSize - width - 2 : plotLayout.plotX + plotLayout.plotWidth + plotLayout.fontSize + 2;
            canvas.drawText(labels[i], x, y + half, textPaint);
        }
    }

    // cuts a label from the end until it fits a width.
    private String fit(String text, float width) {
        // Null becomes empty; the loop always keeps at least one character, so a one-character
        // label is drawn even when it is too wide.
        String s = text == null ? "" : text;
        while (s.length() > 1 && textMeasurer.measure(s, textPaint.getTextSize()) > width) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
