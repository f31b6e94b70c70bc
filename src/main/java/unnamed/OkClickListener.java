/*
 * OK button handler. In a function list it records the selected function as the newest recent
 * entry in preferences, tells each RecentItemListener, and hides the panel when autoCloseOnPick is
 * set. In the groups list it just hides the panel.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Iterator;

final class OkClickListener implements android.view.View.OnClickListener {

    private FunctionBuilderPanel panel;

    OkClickListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.mode == 1) {
            RecentFunctionsStore store = panel.recentStore;
            int selected = panel.adapter.getSelected();
            FunctionInfo info = (FunctionInfo) panel.adapter.getItem(selected);
            String name = info.name;
            String[] recent = store.getRecentFunctions();
            StringBuffer sb = new StringBuffer();
            // Keeps at most ten names: with four stored, size 5 lets the loop copy all four behind
            // the new name, skipping any copy of the picked name.
            int size = recent.length >= 10 ? 10 : recent.length + 1;

            sb.append(name);

            for (int i = 0; i < size - 1; ++i) {
                if (!recent[i].equals(name)) {
                    sb.append("|");
                    sb.append(recent[i]);
                }
            }

            SharedPreferences.Editor editor = store.prefs.edit();
            editor.putString("Recent_functions", sb.toString());
            editor.commit();

            RecentItemListener listener;
            FunctionInfo selectedFunc;
            for (Iterator iterator = panel.recentListeners.iterator();
                 iterator.hasNext();
                 listener.onRecentPicked(selectedFunc)) {
                listener = (RecentItemListener) iterator.next();
                selectedFunc = (FunctionInfo) panel.adapter.getItem(panel.adapter.getSelected());
            }

            if (panel.autoCloseOnPick) {
                panel.hidePanel();
            }
        } else {
            panel.hidePanel();
        }
    }
}
