/*
 * Holder tying one sheet grid to its SheetController for hyperlink work: the grid is fixed at
 * construction, and the controller is assigned afterwards.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The sheet controller's hyperlink part: the grid whose cells' links it serves and the controller
 * it belongs to (the link menu, FunctionLinkMenu, and the link editor, LinkEditorDialog, do the
 * work).
 */
public final class HyperlinkHandler {
    final QSCellGridControl sheet;
    /**
     * Null until it is assigned from outside.
     */
    public SheetController controller;

    public HyperlinkHandler(QSCellGridControl sheet) {
        this.sheet = sheet;
    }
}
