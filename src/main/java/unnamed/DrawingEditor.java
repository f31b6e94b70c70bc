package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.qo.android.quicksheet.QSInlineControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws on the sheet: while it is active its view shows the frame of the drawing, anchored at a
 * point of the sheet (in pixels at the zoom), and the sheet's controller keeps that anchor in view
 * and rescales it on zoom. Closing it hides the view and asks the tools that listen to dismiss
 * their drawing state.
 */
public final class DrawingEditor implements ContentListener, CellSelectionListener {
    // the frame of the drawing, in view pixels.
    static final class Frame {
        final Rect bounds = new Rect();

        final void setFrame(int top, int left, int height, int width) {
            bounds.set(left, top, left + width, top + height);
        }
    }

    // the view as the controller moves and redraws the frame.
    static final class Overlay {
        final DrawingView view;

        Overlay(DrawingView view) {
            this.view = view;
        }

        final boolean isShown() {
            return view != null && view.isShown();
        }

        final void setFrame(int top, int left, int height, int width) {
            view.setDrawingFrame(top, left, height, width);
        }

        final void invalidate() {
            view.invalidate();
        }
    }

    final SheetController controller;
    final Overlay overlay;
    final Frame frame = new Frame();
    int anchorX;
    int anchorY;
    float zoom = 1.0f;
    private QSInlineControl inputBar;
    private TabPanel tabPanel;
    private View colorPicker;
    private final List toolListeners = new ArrayList();
    private final List selectionTools = new ArrayList();

    public DrawingEditor(DrawingView view, SheetController controller) {
        this.overlay = new Overlay(view);
        this.controller = controller;
    }

    public final void setInputBar(QSInlineControl inputBar) {
        this.inputBar = inputBar;
    }

    public final void setTabPanel(TabPanel tabPanel) {
        this.tabPanel = tabPanel;
    }

    public final void setColorPicker(View colorPicker) {
        this.colorPicker = colorPicker;
    }

    public final void addToolListener(DrawingToolListener listener) {
        if (listener != null && !toolListeners.contains(listener)) {
            toolListeners.add(listener);
        }
    }

    public final void addSelectionTool(SelectionTool tool) {
        if (tool != null && !selectionTools.contains(tool)) {
            selectionTools.add(tool);
        }
    }

    public final boolean isActive() {
        return overlay.view != null && overlay.view.getVisibility() == View.VISIBLE;
    }

    // hides the drawing and tells the tools to dismiss theirs.
    public final void close() {
        if (!isActive()) {
            return;
        }
        overlay.view.setVisibility(View.GONE);
        frame.bounds.setEmpty();
        Object[] all = toolListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((DrawingToolListener) all[i]).onDismissRequested();
        }
    }

    // before a zoom: the frame is taken from the view as it stands.
    final void prepareZoom() {
        if (zoom <= 0) {
            zoom = controller.sheetView.getZoomFactor();
        }
    }

    // the selection tools lay their edge handles out again around the rescaled frame.
    final void updateHandles() {
        for (int i = 0; i < selectionTools.size(); i++) {
            ((SelectionTool) selectionTools.get(i)).handles.reset();
        }
    }

    // the drawing belongs to the place it was started: another selection closes it.
    public final void onSelectionChanged(CellRange selection) {
        close();
    }

    public final void onSelectionModeChanged(int mode) {
    }

    public final void onTabSelected(int index) {
        close();
    }
}
