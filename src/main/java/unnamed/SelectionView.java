/*
 * Takes its paints and picture from subclasses, and its range and scroll from selectionModel;
 * nothing is drawn until selectionModel is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws a selection tool's range over the grid's cells: filled with the fill paint, framed with the
 * stroke paint, and the handle picture at its lower right corner. The grid draws it on its canvas
 * shifted to the cells (QSSheetGridView.onDraw).
 */
public abstract class SelectionView extends View
{
  protected Paint strokePaint;
  protected Paint fillPaint;
  protected Bitmap handleBitmap;
  public SelectionTool selectionModel;

  public SelectionView(Context context)
  {
    super(context);
    // These run from this constructor, before a subclass's own field initialisers, so the
    // overrides must not rely on that subclass's fields.
    initStrokePaint();
    initFillPaint();
    loadHandleBitmap(context);
  }

  protected abstract void initStrokePaint();

  protected abstract void initFillPaint();

  protected abstract void loadHandleBitmap(Context context);

  public void drawSelection(Canvas canvas)
  {
    Rect rect = this.selectionModel.getSelectionRect();
    // The model's frame is in sheet coordinates, and taking the scroll off brings it to view
    // coordinates; getSelectionRect returns a new Rect, so this shift leaves the model unchanged.
    rect.offset(-this.selectionModel.getOffsetX(), -this.selectionModel.getOffsetY());
    drawSelectionRect(canvas, rect, this.fillPaint);
    // Stroke goes after fill, so the fill does not paint over the frame line.
    drawSelectionRect(canvas, rect, this.strokePaint);
    // The picture is centred on the lower right corner: a 20×20 picture at a corner of (100,50) is
    // drawn from (90,40).
    if (this.handleBitmap != null)
      canvas.drawBitmap(this.handleBitmap, rect.right - this.handleBitmap.getWidth() / 2, rect.bottom - this.handleBitmap.getHeight() / 2, null);
  }

  protected final void drawSelectionRect(Canvas canvas, Rect rect, Paint paint)
  {
    canvas.drawRect(rect, paint);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (this.selectionModel != null)
      drawSelection(canvas);
  }
}
