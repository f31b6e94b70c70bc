package unnamed;

import android.view.View;

import com.qo.android.am.pdflib.app.FindBar;

/**
 * Delegates the attached button click to FindBar.onButtonClick.
 */
public final class FindBarClickListener implements View.OnClickListener {
    private FindBar bar;


    public FindBarClickListener(FindBar find) {
        bar = find;
    }


    @Override
    public final void onClick(View v) {
        bar.onButtonClick();
    }

}
