/*
 * Undo step that restores a shape's paragraphs, its body properties and, when one is held, the
 * slide's timing; it also carries a cursor position. apply finds the shape through the Quickpoint
 * presentation model by slide index and shape id. It builds the inverse step from a clone of the
 * current text body, a cursor position and the slide's current timing, and only then writes the
 * stored paragraphs and body properties back and marks the shape modified. fillBounds reads the
 * bounds from the model rather than from stored state.
 */
package unnamed;

import android.graphics.RectF;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.SlideView;
import com.qo.android.quickpoint.undo.common.Undoable;

import java.util.List;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.TextBody;
import org.apache.poi.xslf.usermodel.animation.Timing;

public final class TextBodyUndoable extends Undoable
{
    private TextBody textBody;
    public CursorPosition2 position;
    private Timing timing;

    public TextBodyUndoable(int slideIndex, int shapeId, TextBody body, CursorPosition2 textPosition, Timing timing)
    {
        // The owner is passed as null; both fillBounds and apply reach the slides through the
        // Quickpoint instance instead.
        super(null, slideIndex, shapeId);
        this.textBody = body;
        this.position = textPosition;
        this.timing = timing;
    }

    @Override
    public final void fillBounds(RectF bounds)
    {
        SlideList presentation = Quickpoint.getInstance().getPresentationModel();

        // On a layout slide list every frame is checked. When several frames share the id, the
        // last match writes the bounds; when none matches, bounds is left unchanged.
        if (presentation instanceof LayoutSlideList)
        {
            LayoutSlide slide = (LayoutSlide) ((LayoutSlideList) presentation).getSlide(this.slideIndex);
            List<Frame> shapes = (List<Frame>) slide.getShapeTree().getFrames();
            for (Frame shape : shapes)
            {
                if (shape.getShapeId() == this.shapeId)
                {
                    ((AbstractShape) shape).getShapeProperties().fillBounds(bounds);
                }
            }
        }
        else
        {
            // Any other model must hold a MasterSlide at this index, or the cast throws
            // ClassCastException.
            MasterSlide slide = (MasterSlide) presentation.getSlide(this.slideIndex);
            Frame shape = slide.getFrame(this.shapeId);
            ((AbstractShape) shape).getShapeProperties().fillBounds(bounds);
        }
    }

    @Override
    public final int getShapeId()
    {
        return shapeId;
    }

    @Override
    public final Undoable apply()
    {
        UndoManager.getInstance().recording = true;

        SlideList slideList = Quickpoint.getInstance().getPresentationModel();
        Slide slide = slideList.getSlide(this.slideIndex);
        AbstractShape abstractShape = (AbstractShape) slide.getShapeTree().findFrame(this.shapeId);

        // The film view is updated first, then its child at the slide's own index is taken as that
        // slide's view.
        Quickpoint.getInstance();
        Quickpoint.updateFilmView();
        final SlideView slideView = (SlideView) Quickpoint.getInstance().getFilmView().getChildAt(this.slideIndex);

        CursorPosition2 newPosition;
        // The shape is not being edited: the stored position is reset to the start.
        if (slideView.getEditor() == null || slideView.getEditor().getEditedShape().getShapeId() != this.shapeId)
        {
            this.position = new CursorPosition2(0, 0);
            // A separate (0,0) object is made, so the inverse step does not share the one stored
            // in this.position.
            newPosition = new CursorPosition2(this.position.paragraph, this.position.offset);
        }
        // The shape is being edited: keep the current cursor, commit a selection
        // and move the cursor to the start.
        else
        {
            // Copied from the live cursor before commitText and setCursor move it, so the inverse
            // keeps where the cursor was.
            newPosition = new CursorPosition2(
                    (slideView.getEditor().getCursor()).paragraph,
                    (slideView.getEditor().getCursor()).offset
            );
            if (slideView.getEditor().hasSelection())
            {
                slideView.getEditor().commitText();
            }
            slideView.getEditor().setCursor(new CursorPosition2(0, 0));
        }
        // The text body is cloned before the paragraphs are replaced below, so the inverse holds
        // the text as it was now. It takes the slide's current timing, which may be null.
        TextBodyUndoable command = new TextBodyUndoable(
                this.slideIndex,
                this.shapeId,
                (TextBody) abstractShape.getTextBody().clone(),
                newPosition,
                slide.getTiming()
        );
        abstractShape.setParagraphs(this.textBody.copyParagraphs());
        abstractShape.getTextBody().setBodyPropertiesElement(this.textBody.getBodyPropertiesElement());
        abstractShape.setModified(true);
        // A null timing leaves the slide's timing as it is.
        if (this.timing != null)
        {
            abstractShape.getSlide().setTiming(this.timing);
        }
        return command;
    }
}
