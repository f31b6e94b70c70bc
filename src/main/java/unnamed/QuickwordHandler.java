/*
 * Dispatches the document screen's messages by code. Each message is first offered to
 * Quickword.handleMessage, and only when that returns false is msg.what matched below. The codes
 * cover load progress, zoom, close and failure teardown, search and replace results, dialogs
 * passed in msg.obj, startup and the update check. Arguments travel in arg1 and obj, and each code
 * ends in calls on the Quickword or its page view, zoom controller or active handler.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class QuickwordHandler extends Handler {
    final OfficeActivity activity;
    private Quickword quickword;

    public QuickwordHandler(Quickword quickword, OfficeActivity activity) {
        this.quickword = quickword;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A true result means the Quickword consumed the message, so none of the codes below run
        // for it.
        if (quickword.handleMessage(msg)) {
            return;
        }
        switch (msg.what) {
            // Posted by PercentageCounter.update with the percentage in arg1: 40 sets the load
            // progress to 40, while 101 shows the indeterminate indicator and the saving progress
            // instead.
            case 4:
                // Values above 100 switch to the indeterminate indicator
                if (msg.arg1 > 100) {
                    quickword.setProgressBarIndeterminateVisibility(true);
                    quickword.showSavingProgress();
                    return;
                }
                quickword.setLoadProgress(msg.arg1 < 100 ? msg.arg1 : 100);
                return;
            // Ignored while zooming. Otherwise the zoom controller handles the message, or in
            // command mode the command handler does, and its result is applied and refreshed
            // before the page view is reset; progress is reset either way.
            case 9:
            case 10:
                if (!quickword.isZooming()) {
                    if (!Quickword.getPageView(quickword).isCommandMode()) {
                        Quickword.getZoomController(quickword).handle(msg);
                    } else {
                        ((DocumentCommandHandler) Quickword.getPageView(quickword).getCommandHandler()).handle(msg);
                        Quickword.getZoomController(quickword).apply(((DocumentCommandHandler) Quickword.getPageView(quickword).getCommandHandler()).getResult());
                        Quickword.getZoomController(quickword).refresh();
                        Quickword.getPageView(quickword).reset();
                    }
                }
                quickword.resetProgress();
                return;
            case 12:
                Quickword.getZoomController(quickword).reset();
                return;
            case 13:
                Quickword.getPageView(quickword);
                PageControl.resetAll();
                return;
            // Resources are released and the context is marked closed before finishing, and finish
            // is not called again if the activity is already finishing.
            case 14:
                quickword.releaseResources();
                Quickword.getDocumentContext(quickword).closed = true;
                if (!quickword.isFinishing()) {
                    quickword.finish();
                    return;
                }
                return;
            // Load failure: the same teardown as 14, followed by the error dialog; 16 does the
            // same with the out-of-memory dialog.
            case 15:
            case 98:
                quickword.releaseResources();
                Quickword.getDocumentContext(quickword).closed = true;
                Logger.getLogger().log("TESTPOINT: Failed to load document");
                quickword.showErrorDialog();
                return;
            case 16:
                quickword.releaseResources();
                Quickword.getDocumentContext(quickword).closed = true;
                quickword.showOutOfMemoryDialog();
                return;
            // The active handler may be null here, as also checked for 21, 22 and 79, whereas 78
            // and 80 call it without a check.
            case 19:
                if (Quickword.getActiveHandler(quickword) != null) {
                    Quickword.getActiveHandler(quickword).clear();
                    Quickword.showNoOccurrenceFound(quickword);
                    return;
                }
                return;
            case 22:
                if (Quickword.getActiveHandler(quickword) != null) {
                    Quickword.getActiveHandler(quickword).refresh();
                    return;
                }
                return;
            // arg1 selects the message shown, and the pending action's count is then reset to
            // zero.
            case 35:
                quickword.showMessage(msg.arg1);
                quickword.getPendingAction().count = 0;
                return;
            case 39:
                Quickword.getPageView(quickword).stop();
                Quickword.getPageView(quickword).getSelection().endSelection();
                if (Quickword.getToolbox(quickword) != null) {
                    quickword.updateMenu();
                    return;
                }
                return;
            // The zoom result comes from the page view state normally, or from the command handler
            // plus a refresh in command mode; 41 always uses the page view state.
            case 40:
                if (!Quickword.getPageView(quickword).isCommandMode()) {
                    Quickword.getZoomController(quickword).apply(Quickword.getPageView(quickword).getState().getResult());
                    return;
                } else {
                    Quickword.getZoomController(quickword).apply(((DocumentCommandHandler) Quickword.getPageView(quickword).getCommandHandler()).getResult());
                    Quickword.getZoomController(quickword).refresh();
                    return;
                }
            case 41:
                Quickword.getZoomController(quickword).apply(Quickword.getPageView(quickword).getState().getResult());
                return;
            case 43:
                quickword.showSaveError();
                return;
            case 42:
                quickword.cancelSaveTask();
                return;
            case 57:
                Quickword.beginStartup(quickword);
                return;
            // The FinishCallback passed here finishes this handler's activity when it is called.
            case 53:
                UpdateChecker.check(activity, new FinishCallback(this));
                return;
            // msg.obj picks the call: a PasswordDialog is tested first and started, any other
            // Dialog is shown, and anything else, null included, is dropped; 37 dismisses in the
            // same way.
            case 83:
                if (msg.obj instanceof PasswordDialog) {
                    ((PasswordDialog) msg.obj).start();
                    return;
                } else if (msg.obj instanceof Dialog) {
                    ((Dialog) msg.obj).show();
                    return;
                } else {
                    return;
                }
            case 37:
                if (msg.obj instanceof PasswordDialog) {
                    ((PasswordDialog) msg.obj).dismiss();
                    return;
                } else if (msg.obj instanceof Dialog) {
                    ((Dialog) msg.obj).dismiss();
                    return;
                } else {
                    return;
                }
            // 2 is what PercentageCounter.countNext posts for each block; 3 is timed the same way
            // and also refreshes the toolbar.
            case 2:
                quickword.handleMessageTimed(msg);
                return;
            case 3:
                quickword.handleMessageTimed(msg);
                quickword.updateToolbarState();
                return;
            case 75:
                Quickword.getPageView(quickword);
                PageControl.zoomIn();
                return;
            case 76:
                Quickword.getPageView(quickword);
                PageControl.zoomOut();
                return;
            case 21:
                if (Quickword.getActiveHandler(quickword) != null) {
                    Quickword.getActiveHandler(quickword).clear();
                    return;
                }
                return;
            // arg1 is the replacement count placed in the qw_toast_replaced text; the new
            // ToastManager is stored on the Quickword before its toast is shown.
            case 78:
                Quickword.getActiveHandler(quickword).clear();
                String string = quickword.getString(ResourceHelper.getStringId("qw_toast_replaced"), Integer.valueOf(msg.arg1));
                Quickword.setToastManager(quickword, ToastManager.showToast(quickword, string));
                Quickword.getToastManager(quickword).toast.show();
                Logger.getLogger().log("TESTPOINT: replace all complete");
                return;
            case 79:
                if (Quickword.getActiveHandler(quickword) != null) {
                    Quickword.getActiveHandler(quickword).apply();
                    return;
                }
                return;
            case 80:
                Quickword.getActiveHandler(quickword).selectItem(msg.arg1);
                return;
            // Codes not listed are ignored.
            default:
        }
    }
}
