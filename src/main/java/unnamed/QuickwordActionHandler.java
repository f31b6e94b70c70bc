/*
 * Opens the word screen's font dialog, zoom controls and find or replace bar, and answers the
 * new-file command. showZoom and showFind are static and use the page control they are given.
 * showFind picks the bar according to whether the document allows replacing, and registers that
 * bar with the page control before showing it.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ZoomControls;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.dialogs.QWFormatFontDlg;
import com.qo.android.quickword.search.QWSearchBar;

/** The word screen's menu commands that open something: the font dialog, the zoom controls, the find bar. */
public final class QuickwordActionHandler extends MenuActionHandler implements NewFileCallback {

    private final Quickword quickword;

    public QuickwordActionHandler(Quickword quickword) {
        super(quickword);
        this.quickword = quickword;
    }

    /** Opens the font dialog on the formatting at the cursor. */
    public final void showFormatDialog() {
        // The dialog is built on the screen's current page control, so it opens on that control's
        // state.
        new QWFormatFontDlg(quickword, quickword.getPageControl()).show();
    }

    /** Shows the zoom controls over the page view. */
    public static void showZoom(PageControl pageControl) {
        ZoomControls controls = (ZoomControls) pageControl.getRootView().findViewById(ResourceHelper.getViewId("qword_zoom_control"));
        // With no zoom controls in the root view, nothing is shown.
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
            // The view is made visible first, because ZoomControls.show only animates in a control
            // that can be seen.
            controls.show();
        }
    }

    /** Opens the find bar; false when it cannot be shown (the system's search takes over). */
    public static boolean showFind(PageControl pageControl, Quickword quickword, DialogInterface.OnDismissListener dismissListener) {
        // A missing page control or document gives false, and no bar is made.
        if (pageControl == null || pageControl.getDocument() == null) {
            return false;
        }
        String title = quickword.getString(ResourceHelper.getStringId("dlg_find"));
        // where the document can be changed, the find bar is the replace bar
        QWSearchBar bar = pageControl.isReplaceDisabled() ? new QWSearchBar(quickword, pageControl, title)
                : new ReplaceBarController2(quickword, pageControl, title);
        bar.setOnDismissListener(dismissListener);
        // The page control keeps the bar before it is shown, so it holds the bar that is on
        // screen.
        pageControl.setFindBar(bar);
        bar.show();
        return true;
    }

    /** The editor's "new" command offers the types of a new word document. */
    @Override
    public void createNewDocument(OfficeActivity officeActivity) {
        // The activity passed in is not used. The dialog is built on this handler's Quickword,
        // with this handler as its callback.
        new NewFileDialog(quickword, this);
    }
}
