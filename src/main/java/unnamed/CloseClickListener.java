/*
 * Closes the activity on a view click, handing result code 2 back to whatever started it.
 */
package unnamed;

import android.view.View;

import com.lormelio.mx.FileListActivity;

public final class CloseClickListener implements View.OnClickListener {
    private FileListActivity activity;


    public CloseClickListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {
        // Set before finish so this code is the one delivered to the caller.
        this.activity.setResult(2);
        this.activity.finish();
    }

}
