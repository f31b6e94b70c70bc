/*
 * Key handling for the picker list; only key-down events act. Back leaves a function list for the
 * groups list, or closes the panel from the groups list. Up and Down move the highlight within
 * bounds, Left and Right are swallowed, and Enter opens a group or confirms the selected function.
 * Other keys go to the search box, so typing still searches while the list has focus.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import java.util.Iterator;

final class ListKeyListener implements android.view.View.OnKeyListener {

    private FunctionBuilderPanel panel;

    ListKeyListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int action = event.getAction();
        int position = panel.listView.getSelectedItemPosition();
        // -1 means the ListView has no selected row, as after a touch; lastPosition, the last
        // described function, stands in.
        if (position == -1) {
            position = panel.lastPosition;
        }

        // Key-up events are never handled.
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCodeAct = event.getKeyCode();

            switch (keyCodeAct) {
                case KeyEvent.KEYCODE_BACK:
                    if (panel.mode == 0) {
                        panel.popup.hidePopup();
                        panel.activity.restoreMenuState();
                    } else {
                        // Search is cleared before showAllGroups, because in mode 0 the panel's
                        // text watcher would switch straight to the All group.
                        panel.searchBox.requestFocusFromTouch();
                        panel.searchBox.setText("");
                        panel.showAllGroups();
                    }

                    panel.clearButton.setVisibility(View.GONE);
                    return true;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Clamped at row 0. In the groups list the move only highlights, since
                    // onItemSelected there would open the group.
                    if (position > 0) {
                        --position;
                    }

                    panel.listView.setSelection(position);
                    if (panel.mode == 1) {
                        panel.onItemSelected(position);
                    }

                    panel.adapter.setSelected(position);
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Clamped at the last row: with five rows, Down from row 4 stays on row 4.
                    if (position < panel.adapter.getCount() - 1) {
                        ++position;
                    }

                    panel.listView.setSelection(position);
                    if (panel.mode == 1) {
                        panel.onItemSelected(position);
                    }

                    panel.adapter.setSelected(position);
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;

                case KeyEvent.KEYCODE_ENTER:
                    if (panel.mode == 0) {
                        // Guards against a stale lastPosition that lies beyond a shorter groups
                        // list.
                        if (position >= 0 && position < panel.adapter.getCount()) {
                            panel.onItemSelected(position);
                        }
                    } else {
                        // Confirms the pick the same way OkClickListener does. The picked name
                        // goes first and earlier names follow without it, capped so the stored
                        // list holds at most ten names.
                        RecentFunctionsStore store = panel.recentStore;
                        int selected = panel.adapter.getSelected();
                        FunctionInfo info = (FunctionInfo) panel.adapter.getItem(selected);
                        String name = info.name;
                        String[] recent = store.getRecentFunctions();
                        StringBuffer sb = new StringBuffer();
                        // With SUM|AVG stored, size is 3 and the loop reads both names, so picking
                        // AVG writes AVG|SUM. With ten stored the loop reads only the first nine,
                        // so the oldest drops out.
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
                        // The update clause runs after the body, so each listener receives the
                        // function selected in the adapter.
                        for (Iterator iterator = panel.recentListeners.iterator();
                             iterator.hasNext();
                             listener.onRecentPicked(selectedFunc)) {
                            listener = (RecentItemListener) iterator.next();
                            selectedFunc = (FunctionInfo) panel.adapter.getItem(panel.adapter.getSelected());
                        }

                        if (panel.autoCloseOnPick) {
                            panel.hidePanel();
                        }
                    }

                    return true;

                default:
                    // The key is passed to the search box and false is still returned, so the
                    // list's own handling also runs.
                    panel.searchBox.onKeyDown(keyCodeAct, event);
                    break;
            }
        }

        return false;
    }
}
