/*
 * Chart renderer that paints the plot area white, then outlines it with the paint inherited from
 * ChartRenderer, from the origin to the plot layout's scaled width and height.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a chart's background: its area filled white and framed.
 */
public final class BackgroundRenderer extends ChartRenderer {
    private Paint fillPaint;

    public BackgroundRenderer(ChartRenderer chartRenderer) {
        super(chartRenderer);
    }

    @Override
    protected final void initPaints(float scale) {
        // scale is not used here; only the white fill paint is built.
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public final void drawBackground(ChartModel2 chartModel, Canvas canvas) {
        float width = plotLayout.scaleWidth;
        float height = plotLayout.scaleHeight;
        canvas.drawRect(0, 0, width, height, fillPaint);
        // The outline is drawn second so that the fill does not cover it.
        canvas.drawRect(0, 0, width, height, paint);
    }
}
