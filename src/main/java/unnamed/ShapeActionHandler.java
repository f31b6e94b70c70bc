/*
 * Binds a shape frame to its slide and records new actions for it: applyAction registers an action
 * of the given type with QPActionsFactory, keyed by the slide's index and the frame's shape id.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.actions.QPActionsFactory;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;

/**
 * Simple class for managing new actions for shapes. Uses QPActionsFactory for creating the actions.
 */
public final class ShapeActionHandler {

    private Quickpoint quickpoint;
    private ShapeGeometryUndoable shapeSelection;
    private Frame frame;
    private Slide slideManager;

    public ShapeActionHandler(Quickpoint q, Frame f, Slide s) {
        quickpoint = q;
        frame = f;
        slideManager = s;

        shapeSelection = new ShapeGeometryUndoable(frame, slideManager);
    }

    public final void applyAction(int type) {

        QPActionsFactory.getInstance();

        // The frame must be an AbstractShape; otherwise the cast throws ClassCastException.
        QPActionsFactory.addShapeAction(slideManager.index, ((AbstractShape) frame).getShapeId(), type);
    }
}
