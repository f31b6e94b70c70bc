/*
 * Adds nothing to BaseGestureHandler: the owner, view and annotation pass straight to it, so all
 * of its behaviour comes from the base class.
 */
package unnamed;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/** What the annotation selector does with the other annotations (rectangles, ovals, stamps...): find, drag and frame them. */
final class DefaultCellHandler extends BaseGestureHandler {
    DefaultCellHandler(PanelTouchHandler owner, RenderView view, PdfAnnot annot) {
        super(owner, view, annot);
    }
}
