/*
 * Handler for the OK button. In mode 1 it puts the selected function at the head of the stored
 * recent list, saves that list joined by bars under the Recent_functions preference, and tells
 * each recent listener about the choice. The window then hides, unless closeAfterSelect is false.
 * In any other mode the handler just hides the window.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.SharedPreferences;
import android.view.View;

import java.util.LinkedList;

import unnamed.FormulaBuilderWindow;
import unnamed.FunctionItem;
import unnamed.PreferenceUtils;
import unnamed.RecentFunctionListener;
import unnamed.RecentFunctions;

public class QSFormulaBuilderWindow$6 implements View.OnClickListener {

        private FormulaBuilderWindow window;

        public QSFormulaBuilderWindow$6(FormulaBuilderWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(View v) {
            if (window.mode == 1) {
                RecentFunctions recentFunctions = window.recentFunctions;
                String name = ((FunctionItem) window.adapter.getItem(window.adapter.selectedPosition)).name;
                String[] recent = recentFunctions.getRecentFunctions();
                StringBuffer buffer = new StringBuffer();
                // the chosen function goes first, followed by the previous entries without it, at most 10 in total
                int count = recent.length < 10 ? recent.length + 1 : 10;
                buffer.append(name);
                // Example: if recent is SUM, AVG, MAX and the chosen name is AVG, count is 4 and
                // the loop reads 3 entries, skipping AVG, which gives AVG|SUM|MAX. With 10 or more
                // stored entries, only the first 9 are read, so the oldest drop off.
                for (int i = 0; i < count - 1; i++) {
                    if (!recent[i].equals(name)) {
                        buffer.append("|");
                        buffer.append(recent[i]);
                    }
                }
                SharedPreferences.Editor editor = recentFunctions.preferences.edit();
                editor.putString("Recent_functions", buffer.toString());
                PreferenceUtils.save(editor);
                for (RecentFunctionListener listener : (LinkedList<RecentFunctionListener>) window.recentListeners) {
                    listener.onFunctionChosen((FunctionItem) window.adapter.getItem(window.adapter.selectedPosition));
                }

               if (!window.closeAfterSelect) return;
            }

            window.hide();
        }
}
