package unnamed;

import android.graphics.RectF;

import com.qo.android.quickpoint.undo.common.Undoable;

import org.apache.poi.xslf.model.xfrm.Transform;
import org.apache.poi.xslf.usermodel.Frame;

/**
 * Undo step that restores a frame's transform and the bounds captured with it.
 */
public final class FrameTransformUndoable extends Undoable
{
    private final RectF bounds;
    private Transform transform;

    public FrameTransformUndoable(Frame shape, Slide slide)
    {
        super(slide.owner, slide.index, shape.getShapeId());

        this.bounds = new RectF();

        final Transform t = shape.getTransform();

        // A frame without its own transform (a placeholder its layout places) keeps null, which
        // takes away the transform a move gave it; others are cloned so later moves of the frame
        // do not alter the saved state.
        if (t != null)
        {
            this.transform = (Transform) t.clone();
        }

        shape.fillBounds(this.bounds);
    }

    @Override
    public final void fillBounds(RectF bounds)
    {
        bounds.set(this.bounds);
    }

    @Override
    public final Undoable apply()
    {
        Slide slide = this.owner.getSlide(this.slideIndex);
        Frame shape = slide.getFrame(this.shapeId);
        // The inverse is captured before the transform is overwritten.
        Undoable undoable = new FrameTransformUndoable(shape, slide);
        shape.setTransform(this.transform);
        shape.transformChanged();
        shape.fillBounds(this.bounds);
        shape.setModified(true);
        return undoable;
    }
}
