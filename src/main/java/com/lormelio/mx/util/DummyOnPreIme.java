package com.lormelio.mx.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
        * This class "eats" the the search event when onKey is called.
        **/
/* package */ final class DummyOnPreIme implements DialogInterface.OnKeyListener
{
    /* package */ DummyOnPreIme()
    {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Consumes both the down and up events of the search key; any other key is left to the
        // dialog.
        return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
    }
}
