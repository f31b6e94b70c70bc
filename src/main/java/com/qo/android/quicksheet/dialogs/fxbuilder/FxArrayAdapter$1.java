/*
 * Remembers which list row it was made for and, on a click, reports that row to the adapter's
 * listener, if one is set, then marks it as the selected row.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

class FxArrayAdapter$1 implements View.OnClickListener {

            private FxArrayAdapter adapter;
            private int pos;

            FxArrayAdapter$1(FxArrayAdapter adapter) {
                this.adapter = adapter;
                // getView sets lastPosition just before it creates this listener, so pos is the
                // position of the row being built.
                pos = this.adapter.lastPosition;
            }

            @Override
            public void onClick(View view) {
                if (adapter.listener != null) {
                    adapter.listener.onItemSelected(pos);
                }
                adapter.setSelectedPosition(pos);
            }
}
