/*
 * Adds no behaviour of its own; all the work is in BaseGestureHandler, which is built with the
 * panel touch handler, render view and annotation passed in.
 */
package unnamed;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/** What the annotation selector does with lines and arrows (PdfAnnot.LINE, ARROW): find, drag and frame them. */
final class ImageCellHandler extends BaseGestureHandler {
    ImageCellHandler(PanelTouchHandler owner, RenderView view, PdfAnnot annot) {
        super(owner, view, annot);
    }
}
