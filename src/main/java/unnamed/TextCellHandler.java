/*
 * Adds nothing to BaseGestureHandler: its constructor passes the owner, view and annotation
 * straight through.
 */
package unnamed;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/** What the annotation selector does with sticky notes (PdfAnnot.STICKY_NOTE): find, drag and frame them. */
final class TextCellHandler extends BaseGestureHandler {
    TextCellHandler(PanelTouchHandler owner, RenderView view, PdfAnnot annot) {
        super(owner, view, annot);
    }
}
