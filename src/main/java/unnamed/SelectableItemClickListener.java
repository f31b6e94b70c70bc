/*
 * Click handler for one adapter row: it reports the row's position to the adapter's listener, if
 * one is set, then marks that row selected.
 */
package unnamed;

import android.view.View;

final class SelectableItemClickListener implements View.OnClickListener {
    private SelectableListAdapter owner;
    private int position;

    SelectableItemClickListener(SelectableListAdapter selectableListAdapter) {
        this.owner = selectableListAdapter;
        // The position is captured once here, so this handler must be built right after getView
        // sets lastPosition.
        this.position = this.owner.lastPosition;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onItemSelected(this.position);
        }
        this.owner.setSelected(this.position);
    }
}
