/*
 * Copies a row checkbox's new checked state into the adapter's model, as the selection for the row
 * position fixed when this listener was built.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
      private FileListAdapter2 adapter;
      private final int position;

      public CheckedChangeListener(FileListAdapter2 FileListAdapter2, int position) {
          this.adapter = FileListAdapter2;
          this.position = position;
      }

      @Override
      public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          this.adapter.model.setSelected(this.position, isChecked);
      }
  }
