package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/**
 * Wraps one annotation and routes touch, drawing and configuration events to a gesture handler
 * picked by the annotation's type.
 */
public final class PanelTouchHandler extends ViewComponent {
   private BaseGestureHandler handler;
   private PointF dragStart;
   private boolean dragging;
   public PdfAnnot annot;

   public PanelTouchHandler(RenderView view, PdfAnnot annot, boolean edit) {
      super(view);
      this.annot = annot;
      // The type checks run in order: sticky notes and pencil drawings first, lines and arrows next,
      // then text markup, then text boxes and typewritten text. Anything else falls back to
      // DefaultCellHandler, so a new type needs a branch placed ahead of that fallback.
      if (annot.getType() == PdfAnnot.STICKY_NOTE) {
         this.handler = new TextCellHandler(this, view, annot);
      } else if (annot.getType() == PdfAnnot.PENCIL) {
         this.handler = new ChartCellHandler(this, view, annot);
      } else if (annot.getType() != PdfAnnot.LINE && annot.getType() != PdfAnnot.ARROW) {
         if (annot.isTextMarkup()) {
            this.handler = new BaseGestureHandler(this, view, annot);
         } else if (annot.getType() != PdfAnnot.TEXT_BOX && annot.getType() != PdfAnnot.TYPEWRITTEN_TEXT) {
            this.handler = new DefaultCellHandler(this, view, annot);
         } else {
            this.handler = new PageGestureHandler(this, view, annot, edit);
         }
      } else {
         this.handler = new ImageCellHandler(this, view, annot);
      }

   }

   @Override
   public final int getMode() {
      return 4;
   }

   @Override
   public final void onAttached() {
      this.handler.attach();
   }

   @Override
   protected final void onConfigurationChanged(Configuration configuration) {
      this.handler.handleConfigChange(configuration);
   }

   @Override
   public final void onDrawBackground(Canvas canvas) {
      // Drawing is skipped in mode 4 and while the renderer's zoom is locked. onDrawForeground
      // applies the same rule.
      if (this.mode != 4 && !this.view.getRenderer().zoomLocked) {
         this.handler.drawFrame(canvas);
      }
   }

   @Override
   public final void onEnabledChanged(boolean enabled) {
      // The handler is reset before the superclass sees the change, so its gesture state is
      // cleared first.
      this.handler.reset();
      super.onEnabledChanged(enabled);
   }

   @Override
   public final boolean isDetached() {
      // The component counts as detached once annot has been cleared to null.
      return this.annot == null;
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. A single-touch handler
      // gets mode 3, which has bit 2 set, so moves are allowed to drag.
      int dragMode = 3;
      boolean handled = true;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         // A second pointer on down cancels the handler's gesture and leaves the event unhandled.
         if (this.isMultiTouch(event)) {
            this.handler.markCancelled();
            handled = false;
         } else {
            this.dragStart = new PointF(event.getX(), event.getY());
            Point point = this.view.toPagePoint(this.annot.getPageNum(), event);
            handled = this.handler.handleTouchDown(point, event);
            this.mode = !this.handler.isSingleTouch() ? 1 : dragMode;
         }
      } else {
         if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.isMultiTouch(event)) {
               // Mode 1 has bit 2 clear, so later moves in this gesture never reach the drag
               // branch.
               this.mode = 1;
               this.handler.markCancelled();
               return false;
            }

            // bit 2 of the mode marks a drag that may move the annotation
            if ((this.mode & 2) != 0) {
               // The move is applied only inside the cell area. The drag origin then advances so
               // the next check is against this point.
               if (this.isWithinView(this.dragStart.x, this.dragStart.y, event.getX(), event.getY())) {
                  this.handler.prepareMove();
                  this.dragStart.set(event.getX(), event.getY());
                  Point point = this.view.toPagePoint(this.annot.getPageNum(), event);
                  handled = this.handler.handleTouchMove(point, event);
                  // Scroll is locked once per drag and unlocked on up. A cancel does not unlock it
                  // here.
                  if (!this.dragging) {
                     this.dragging = true;
                     this.view.lockScroll();
                  }

                  this.view.invalidate();
               }

               return handled;
            }
         } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
               Point point = this.view.toPagePoint(this.annot.getPageNum(), event);
               handled = this.handler.handleTouchUp(point);
               if (this.dragging) {
                  this.view.unlockScroll();
                  this.dragging = false;
               }

               this.touchState = 5;
               return handled;
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
               handled = this.handler.finishGesture();
               this.touchState = 5;
               return handled;
            }
         }

         // Moves outside a drag, and any other action, are reported as unhandled.
         handled = false;
      }

      return handled;
   }

   @Override
   public final int getPointerMode() {
      return this.handler.getPointerMode();
   }

   @Override
   public final void onDrawForeground(Canvas canvas) {
      if (this.mode != 4 && !this.view.getRenderer().zoomLocked) {
         this.handler.drawCaret(canvas);
      }
   }

   @Override
   public final boolean isBusy() {
      // isBusy and isIdle are always opposites, both taken from whether the handler edits text.
      return this.handler.isEditing();
   }

   @Override
   public final boolean isIdle() {
      return !this.handler.isEditing();
   }
}
