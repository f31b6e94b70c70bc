/*
 * Enables the find bar's next and previous buttons only while its search field holds at least one
 * character, re-reading the field after every edit; the other two watcher callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.qo.android.am.pdflib.app.Findbar;

public final class FindBarTextWatcher implements TextWatcher
{
    private Findbar findBar;
    public FindBarTextWatcher(Findbar findBar)
    {
        this.findBar = findBar;
    }
    
    public final void afterTextChanged(Editable s)
    {
        String search = Findbar.getSearchField(findBar).getText().toString();
        // An empty field, or a null string, disables both buttons.
        boolean enabled = search != null && search.length() > 0;
        Findbar.getNextButton(findBar).setEnabled(enabled);
        Findbar.getPreviousButton(findBar).setEnabled(enabled);
    }
    public final void beforeTextChanged(CharSequence s, int start, int before, int count){};
    public final void onTextChanged(CharSequence s, int start, int before, int count){};
}
