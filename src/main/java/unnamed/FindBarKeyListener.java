package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.qo.android.am.pdflib.app.FindBar;

public final class FindBarKeyListener implements View.OnKeyListener
{
	private FindBar bar;

	public FindBarKeyListener(final FindBar findBar)
	{
		bar = findBar;
	}

	@Override
	public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent)
	{
		boolean handled = false;
		// Shift state is recorded on every key event so the bar knows the search direction.
		bar.setShiftPressed(keyEvent.isShiftPressed());
		if (FindBar.getSearchField(bar).isPopupShowing())
		{
			// 66 is Enter; on key down it accepts the highlighted completion and closes the
			// drop-down.
			handled = keyEvent.getAction() == 0 && keyCode == 66;
			if (handled)
			{
				FindBar.getSearchField(bar).performCompletion();
				FindBar.getSearchField(bar).dismissDropDown();
			}
		}
		else if (keyEvent.getAction() == 0)
		{
			// '|' is consumed without starting a search
			if (keyCode != 66 && keyEvent.getUnicodeChar() == 124)
			{
				return true;
			}
			// Only Enter on key down triggers navigation; other keys fall through unhandled.
			handled = keyCode == 66;
		}
		if (handled)
		{
			// Shift with Enter searches backward, plain Enter searches forward, each only if its
			// button is enabled.
			if (keyEvent.isShiftPressed())
			{
				if (FindBar.getPreviousButton(bar).isEnabled())
				{
					FindBar.getPreviousButton(bar).performClick();
				}
			}
			else if (FindBar.getNextButton(bar).isEnabled())
			{
				FindBar.getNextButton(bar).performClick();
			}
		}
		return handled;
	}
}
