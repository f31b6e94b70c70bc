/*
 * Draws axis titles and the chart title as single lines of text. Each text is trimmed and then
 * shortened one character at a time until the shared textMeasurer says it fits. Axis titles use a
 * small plain paint and are either rotated beside the plot or centered below it. The chart title
 * uses a larger bold paint and is centered in the band above the plot. initPaints must run before
 * any draw method, because the paints are created only there.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class LabelRenderer extends ChartRenderer
{
    private TextPaint labelPaint;
    private TextPaint smallLabelPaint;
    
    public LabelRenderer(final ChartRenderer chartRenderer) {
        super(chartRenderer);
    }
    
    @Override
    protected final void initPaints(final float scale) {
        (this.labelPaint = new TextPaint(1)).setColor(-16777216);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setStyle(Paint.Style.STROKE);
        this.labelPaint.setTextSize(16.0f * scale);
        this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        (this.smallLabelPaint = new TextPaint(1)).setColor(-16777216);
        this.smallLabelPaint.setAntiAlias(true);
        this.smallLabelPaint.setStyle(Paint.Style.STROKE);
        this.smallLabelPaint.setTextSize(10.0f * scale);
    }
    
    public final void drawRotatedLabel(final ChartAxis chartAxis, final Canvas canvas) {
        final String text = chartAxis.getTitle().getText();
        String title;
        if (text == null) {
            title = "";
        }
        else {
            title = text;
        }
        String s = title.trim();
        // Characters are dropped from the end until the title is no wider than plotWidth. Example:
        // if only the first 12 characters fit, the loop runs until 12 remain.
        for (int measure = LabelRenderer.textMeasurer.measure(s, this.smallLabelPaint.getTextSize()); measure > this.plotLayout.plotWidth; measure = LabelRenderer.textMeasurer.measure(s, this.smallLabelPaint.getTextSize())) {
            s = s.substring(0, s.length() - 1);
        }
        final Rect bounds = new Rect();
        this.smallLabelPaint.getTextBounds(s, 0, s.length(), bounds);
        Math.abs(bounds.height());
        // x centers the text's height within legendGap from legendX. y sits half the text width
        // below the middle of bottomHeight, so after the 270-degree turn about (x, y) the text
        // reads upward and is centered on that middle.
        final float x = this.plotLayout.legendX + this.plotLayout.legendGap / 2.0f - bounds.height() / 2;
        final float centerY = this.plotLayout.legendY + this.plotLayout.bottomHeight / 2.0f;
        final float y = bounds.width() / 2 + centerY;
        // save and restore limit the rotation to this one text.
        canvas.save();
        canvas.rotate(270.0f, x, y);
        canvas.drawText(s, x, y, this.smallLabelPaint);
        canvas.restore();
    }
    
    public final void drawCenteredLabel(final ChartAxis chartAxis, final Canvas canvas, final float bottom) {
        final String text = chartAxis.getTitle().getText();
        String title;
        if (text == null) {
            title = "";
        }
        else {
            title = text;
        }
        String s = title.trim();
        int measure;
        for (measure = LabelRenderer.textMeasurer.measure(s, this.smallLabelPaint.getTextSize()); measure > this.plotLayout.plotWidth; measure = LabelRenderer.textMeasurer.measure(s, this.smallLabelPaint.getTextSize())) {
            s = s.substring(0, s.length() - 1);
        }
        final Rect bounds = new Rect();
        this.smallLabelPaint.getTextBounds(s, 0, s.length(), bounds);
        final int textHeight = Math.abs(bounds.height());
        final float top = this.plotLayout.bottomEdge + this.plotLayout.gapHeight;
        // The text is centered across the plot and vertically between bottomEdge + gapHeight and
        // bottom; half the text height is added so the glyphs sit centered. Example: top 200,
        // bottom 240 and text height 10 give a baseline of 225.
        canvas.drawText(s, (this.plotLayout.plotWidth - measure) / 2.0f + this.plotLayout.plotX, textHeight / 2 + (top + (bottom - top) / 2.0f), this.smallLabelPaint);
    }
    
    public final void drawLabel(final ChartText chartText, final Canvas canvas) {
        final String text = chartText.getText();
        String title;
        if (text == null) {
            title = "";
        }
        else {
            title = text;
        }
        String s = title.trim();
        int measure;
        for (measure = LabelRenderer.textMeasurer.measure(s, this.labelPaint.getTextSize()); measure > this.plotLayout.scaleWidth; measure = LabelRenderer.textMeasurer.measure(s, this.labelPaint.getTextSize())) {
            s = s.substring(0, s.length() - 1);
        }
        final Rect bounds = new Rect();
        this.labelPaint.getTextBounds(s, 0, s.length(), bounds);
        final int textHeight = Math.abs(bounds.height());
        // The chart title is fit to scaleWidth, centered in that width and centered on half of
        // plotY, the band above the plot.
        canvas.drawText(s, (this.plotLayout.scaleWidth - measure) / 2.0f, textHeight / 2 + this.plotLayout.plotY / 2.0f, this.labelPaint);
    }
}
