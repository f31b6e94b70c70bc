/*
 * Handles keys for the find bar's search field. Enter on key down steps the search: the
 * previous-match button when Shift is held, otherwise the next-match button, each only if enabled.
 * While the completion popup shows, Enter first accepts the highlighted completion and closes the
 * drop-down, then steps the search as well. The Shift state is passed to the bar on every key
 * event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.qo.android.am.pdflib.app.Findbar;

public final class FindBarKeyListener implements View.OnKeyListener
{
	private Findbar bar;

	public FindBarKeyListener(final Findbar findBar)
	{
		bar = findBar;
	}

	@Override
	public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent)
	{
		boolean handled = false;
		bar.updateShiftPressed(keyEvent.isShiftPressed());
		if (Findbar.getSearchField(bar).isPopupShowing())
		{
			// Enter on key down accepts the highlighted completion and closes the
			// drop-down.
			handled = keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
			if (handled)
			{
				Findbar.getSearchField(bar).performCompletion();
				Findbar.getSearchField(bar).dismissDropDown();
			}
		}
		else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			// '|' is consumed without starting a search
			if (keyCode != KeyEvent.KEYCODE_ENTER && keyEvent.getUnicodeChar() == 124)
			{
				return true;
			}
			handled = keyCode == KeyEvent.KEYCODE_ENTER;
		}
		if (handled)
		{
			if (keyEvent.isShiftPressed())
			{
				if (Findbar.getPreviousButton(bar).isEnabled())
				{
					Findbar.getPreviousButton(bar).performClick();
				}
			}
			else if (Findbar.getNextButton(bar).isEnabled())
			{
				Findbar.getNextButton(bar).performClick();
			}
		}
		// True marks the event as consumed, which happens only for Enter on key down and for '|'.
		// All other keys return false.
		return handled;
	}
}
