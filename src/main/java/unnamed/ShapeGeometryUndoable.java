/*
 * Undo step that puts back the ColorValues a frame had when the step was built. apply looks the
 * frame up again by slide index and shape id. Before writing the stored values back, it builds the
 * inverse step from the frame's current values, then marks the shape modified and returns that
 * inverse. Bounds are not stored; they are read from the live frame each time.
 */
package unnamed;

import android.graphics.RectF;

import com.qo.android.quickpoint.undo.common.Undoable;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;

public final class ShapeGeometryUndoable extends Undoable
{
    private final ColorValues geometry;

    public ShapeGeometryUndoable(Frame shape, Slide slide)
    {
        super(slide.owner, slide.index, shape.getShapeId());

        this.geometry = ((AbstractShape) shape).getColorValues();
    }

    @Override
    public final void fillBounds(RectF bounds)
    {
        Slide slide = this.owner.getSlide(this.slideIndex);
        Frame shape = slide.getFrame(this.shapeId);
        shape.fillBounds(bounds);
    }

    @Override
    public final Undoable apply()
    {
        Slide slide = this.owner.getSlide(this.slideIndex);
        Frame shape = slide.getFrame(this.shapeId);
        // Built before setColorValues, so the inverse captures the values being replaced.
        Undoable undoable = new ShapeGeometryUndoable(shape, slide);
        ((AbstractShape) shape).setColorValues(this.geometry);
        ((AbstractShape) shape).setModified(true);
        return undoable;
    }

    public final ColorValues getGeometry()
    {
        return this.geometry;
    }
}
