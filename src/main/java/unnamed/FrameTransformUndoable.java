package unnamed;

import android.graphics.RectF;

import com.qo.android.quickpoint.undo.common.Undoable;

import org.apache.poi.xslf.model.xfrm.Transform;
import org.apache.poi.xslf.usermodel.AbstractShape;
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
        super(slide.owner, slide.index, shape.a_27());

        this.bounds = new RectF();

        final Transform t = shape.a_29();

        // Frames without their own transform fall back to the shape's; for non-shape frames the
        // transform stays null.
        if (t == null)
        {
            if (shape instanceof AbstractShape)
            {
                this.transform = (Transform) ((AbstractShape) shape).b_7().clone();
            }
        }
        else
        {
            // Cloned so later moves of the frame do not alter the saved state.
            this.transform = (Transform) t.clone();
        }

        shape.b(this.bounds);
    }

    @Override
    public final void fillBounds(RectF bounds2)
    {
        bounds2.set(this.bounds);
    }

    @Override
    public final Undoable apply()
    {
        Slide slide = this.owner.getSlide(this.slideIndex);
        Frame shape = slide.getFrame(this.shapeId);
        // The inverse is captured before the transform is overwritten.
        Undoable undoable = new FrameTransformUndoable(shape, slide);
        shape.a(this.transform);
        shape.f_2();
        shape.b(this.bounds);
        shape.b(true);
        return undoable;
    }
}
