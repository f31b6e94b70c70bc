/*
 * Reports the search key as handled on both down and up events, so a dialog using it swallows that
 * key; every other key returns false.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class SearchKeyListener2 implements DialogInterface.OnKeyListener
{
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keycode, final KeyEvent event)
	{
		return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
	}
}
