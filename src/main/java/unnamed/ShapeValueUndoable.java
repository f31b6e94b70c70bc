package unnamed;

import android.graphics.RectF;

import com.qo.android.quickpoint.undo.common.Undoable;

import org.apache.poi.xslf.usermodel.AbstractShape;

/**
 * Undo step that applies a stored value to a shape and, on layout slides, mirrors it into the
 * value table; it returns the replaced value as its inverse.
 */
public final class ShapeValueUndoable extends Undoable
{
    private ShapeValue newValue;
    private AbstractShape shape;
    private ValueTable table = null;

    public ShapeValueUndoable(Slide slide, AbstractShape shape, ShapeValue value)
    {
        super(slide.owner, slide.index, shape.getShapeId());

        if (slide instanceof LayoutSlide)
        {
            // Only layout slides have a value table; others leave it null and skip the update.
            table = ((LayoutSlide) slide).getValueTable();
        }
        this.shape = shape;
        this.newValue = value;
    }

    @Override
    public final void fillBounds(RectF bounds)
    {
    }

    @Override
    public final Undoable apply()
    {
        // Built before the value is set, so it holds the current value (null when the shape had none).
        Undoable undoable = new ShapeValueUndoable(this.owner.getSlide(this.slideIndex), shape, shape.getShapeValue());
        shape.setShapeValue(newValue);

        // Update the value table of the layout slide; a shape taken back to no value leaves it as it is.

        if (table != null && newValue != null)
        {
            int index = shape.getShapeValue().index.intValue();
            // The value must be an integer string, or parseInt throws NumberFormatException.
            table.set(index, Integer.parseInt(newValue.value));
        }

        return undoable;
    }
}
