/*
 * This handler refreshes QPScrollPopupActionBar's undo and redo items whenever any message
 * arrives, and it ignores the message content. It is built with the no-argument Handler
 * constructor, so it runs on the looper of the thread that creates the bar.
 */
package com.qo.android.quickcommon.actionbar;

import android.os.Handler;
import android.os.Message;

class QPScrollPopupActionBar$1 extends Handler
{
    private QPScrollPopupActionBar actionBar;

    QPScrollPopupActionBar$1(QPScrollPopupActionBar actionBar)
    {
        super();
        this.actionBar = actionBar;
    }

    @Override
    public void handleMessage(Message message)
    {
        this.actionBar.updateToolbox();
    }
}
