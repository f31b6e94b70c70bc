/*
 * The clicked view is never passed on, so every view sharing one instance triggers the same
 * onButtonClick on the held Findbar.
 */
package unnamed;

import android.view.View;

import com.qo.android.am.pdflib.app.Findbar;

/**
 * Delegates the attached button click to Findbar.onButtonClick.
 */
public final class FindBarClickListener implements View.OnClickListener {
    private Findbar bar;


    public FindBarClickListener(Findbar find) {
        bar = find;
    }


    @Override
    public final void onClick(View v) {
        bar.onButtonClick();
    }

}
