/*
 * Gesture handler that adds nothing to BaseGestureHandler; it only passes its owner, render view
 * and annotation to the base constructor.
 */
package unnamed;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/** What the annotation selector does with ink drawings (PdfAnnot.PENCIL): find, drag and frame them. */
final class ChartCellHandler extends BaseGestureHandler {
    ChartCellHandler(PanelTouchHandler owner, RenderView view, PdfAnnot annot) {
        super(owner, view, annot);
    }
}
