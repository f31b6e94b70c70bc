/*
 * Turns chart models into drawings, either recorded into a Picture over a white background or
 * drawn straight onto a caller's Canvas at given bounds. createRenderer and both drawing methods
 * pick a renderer by testing the model type in a fixed order, so a model matching several types
 * gets the first match. drawChart caches column and line renderers for XPOIChart models in
 * renderers, keyed by an id stored back on the model, and clearCache refreshes and empties that
 * cache. Errors other than OutOfMemoryError are logged.
 */
package unnamed;

import com.qo.logger.Logger;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

import com.qo.android.quicksheet.chart.render.ChartRenderFactory$1;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.poi.xssf.usermodel.XPOIChart;

public final class ChartPictureFactory {
    
    /**
     * Static rectangle and paint reused by every toPicture call to fill the background; only right
     * and bottom are ever set, so left and top stay 0.
     */
    private static final Rect clipRect = new Rect();
    private static final Paint paint = new Paint();
    
    private AppSettings zoomProvider;
    /**
     * Cache from renderer id to AxisRenderer, created by ChartRenderFactory$1 with this factory
     * passed in; only drawChart adds to it.
     */
    private LinkedHashMap renderers;
    /**
     * Fallback renderer ids for charts that report no id of their own. The counter never restarts,
     * as charts keep their ids when the cache is cleared.
     */
    private static int chartCounter = 0;
      
    public ChartPictureFactory(AppSettings zProvider) {
        this.zoomProvider = zProvider;
        
        renderers = new ChartRenderFactory$1(ChartPictureFactory.this);
    }

    /**
     * Scale from the settings, or 1 when none were given; only toPicture uses it, while drawChart
     * builds its renderers at zoom 1.
     */
    private float getZoom() {
        return (zoomProvider != null) ? zoomProvider.getScale() : 1.0f;
    }
    
    /**
     * Returns a new renderer for the first matching model type, or null for any other type.
     * AreaChart maps to LineChartRenderer, while AreaChartModel maps to AreaChartRenderer.
     */
    public static AxisRenderer createRenderer(ChartModel2 model, float zoom) {
      
        if (model instanceof ColumnChartModel) {
            return new ColumnChartRenderer((ColumnChartModel) model, zoom);
        } else if (model instanceof BarChart) {
            return new BarChartRenderer((BarChart) model, zoom);
        } else if (model instanceof AreaChart) {
            return new LineChartRenderer((AreaChart) model, zoom);
        } else if (model instanceof AreaChartModel) {
            return new AreaChartRenderer((AreaChartModel) model, zoom);
        } else if (model instanceof PieChart) {
            return new PieChartRenderer((PieChart) model, zoom);
        } else if (model instanceof ScatterChartModel) {
            return new ScatterChartRenderer((ScatterChartModel) model, zoom);
        } else if (model instanceof CategoryChart) {
            return new RadarChartRenderer((CategoryChart) model, zoom);
        } else if (model instanceof DoughnutChartModel) {
            return new DoughnutChartRenderer((DoughnutChartModel) model, zoom);
        }
        return null;
    }

    /**
     * Only ChartObject models are recorded, and any other model returns null. Picture size is the
     * model's dimensions times the zoom, truncated to int.
     */
    public final Picture toPicture(ChartModel2 model) {
        if (model instanceof ChartObject) {
            Picture chartPicture = new Picture();
            try {
                final int width = (int) (new DimensionHolder(model).getWidth() * getZoom());
                final int height = (int) (new DimensionHolder(model).getHeight() * getZoom());
                final Canvas c = chartPicture.beginRecording(width, height);
                
                // A white rectangle covering the whole picture is recorded first, so the chart has
                // an opaque background.
                clipRect.right = width;
                clipRect.bottom = height;
                paint.setColor(Color.WHITE);
                c.drawRect(clipRect, paint);
                
                final AxisRenderer r = createRenderer(model, getZoom());
                if (r != null) {
                    // Category and doughnut charts are drawn with false as the second argument,
                    // and all other types with true.
                    r.draw(c, !(model instanceof CategoryChart)
                                    && !(model instanceof DoughnutChartModel));
                }
            } catch (Throwable error) {
                // A non-memory error discards the picture and returns null; an OutOfMemoryError
                // falls through, ends recording and returns what was recorded so far.
                if (!(error instanceof OutOfMemoryError)) {
                    Logger.getLogger().log(error.getMessage(), error);
                    return null;
                }
            }
            chartPicture.endRecording();
            return chartPicture;
        }
        return null;
    }
    
    /**
     * Lets each cached renderer drop its label state, then empties the cache.
     */
    public final void clearCache() {
        
        // Each renderer gets onRefresh before the map is cleared; for ColumnChartRenderer this
        // empties its cached labels and label points.
        if (renderers != null) {
            Iterator iterator = renderers.values().iterator();
            while (iterator.hasNext()) {
                AxisRenderer renderer = (AxisRenderer) iterator.next();
                renderer.onRefresh();
            }
            renderers.clear();
        }
    }
    
    /**
     * Draws the chart translated to the top-left of bounds; save and restore keep the translation
     * from reaching later drawing, even when an error is caught.
     */
    public final void drawChart(ChartModel2 model, Canvas canvas, Rect bounds){
        
        if (model instanceof ChartObject) {
            
            canvas.save();
            //canvas should be translated each time new chart is made
            canvas.translate(bounds.left, bounds.top);
            
            try {
                if (model instanceof ColumnChartModel) {
                    // Only XPOIChart column models reuse a cached renderer; any other column model
                    // gets a new one on each draw.
                    if (model instanceof XPOIChart){
                        
                        XPOIChart ooxmlChart = (XPOIChart) model;
                        ColumnChartRenderer renderer = null;
                        AxisRenderer cRenderer;
                        
                        // A chart without an id gets the next counter value. setRendererId stores it on
                        // the model so the same cached renderer is found on later draws.
                        final int id = (ooxmlChart.getRendererId() != 0) 
                                            ? ooxmlChart.getRendererId() : ++chartCounter;
                            
                        // On a cache miss a zoom-1 renderer is stored and its id is written to the
                        // model, so later draws of this chart hit the cache and keep its cached
                        // label points.
                        if ((cRenderer = (AxisRenderer)renderers.get(id)) == null) {
                            renderer = new ColumnChartRenderer((ColumnChartModel) model, 1);
                            renderers.put(id, renderer);
                            ooxmlChart.setRendererId(id);
                        }else {
                            renderer = (ColumnChartRenderer) cRenderer;
                        }
                        
                        renderer.draw(canvas, true);
                    }else {
                       (new ColumnChartRenderer((ColumnChartModel) model, 1)).draw(canvas, true);
                    }
                } else if (model instanceof BarChart) {
                    (new BarChartRenderer((BarChart) model, 1)).draw(canvas, true);
                } else if (model instanceof AreaChart) {
                    // Line charts for XPOIChart models use the same id lookup and caching as the
                    // column path.
                    if (model instanceof XPOIChart){
                        
                        XPOIChart ooxmlChart = (XPOIChart) model;
                        LineChartRenderer renderer = null;
                        AxisRenderer cRenderer;
                        
                        final int id = (ooxmlChart.getRendererId() != 0) 
                                            ? ooxmlChart.getRendererId() : ++chartCounter;
                            
                        if ((cRenderer = (AxisRenderer)renderers.get(id)) == null) {
                            renderer = new LineChartRenderer((AreaChart) model, 1);
                            renderers.put(id, renderer);
                            ooxmlChart.setRendererId(id);
                        }else {
                            renderer = (LineChartRenderer) cRenderer;
                        }
                        
                        renderer.draw(canvas, true);
                    }else {
                        (new LineChartRenderer((AreaChart) model, 1)).draw(canvas, true);
                    }
                } else if (model instanceof AreaChartModel) {
                    (new AreaChartRenderer((AreaChartModel) model, 1)).draw(canvas, true);
                } else if (model instanceof PieChart) {
                    (new PieChartRenderer((PieChart) model, 1)).draw(canvas, true);
                } else if (model instanceof ScatterChartModel) {
                    (new ScatterChartRenderer((ScatterChartModel) model, 1)).draw(canvas, false);
                } else if (model instanceof CategoryChart) {
                    (new RadarChartRenderer((CategoryChart) model, 1)).draw(canvas, false);
                } else if (model instanceof DoughnutChartModel) {
                    (new DoughnutChartRenderer((DoughnutChartModel) model, 1)).draw(canvas, false);
                }
                
            } catch (Throwable error) {
                // The error ends drawing for this chart only; an OutOfMemoryError is dropped
                // without logging, and the canvas is still restored.
                if (!(error instanceof OutOfMemoryError)) {
                    Logger.getLogger().log(error.getMessage(), error);
                } 
            }
            canvas.restore();
        }
    }
}
