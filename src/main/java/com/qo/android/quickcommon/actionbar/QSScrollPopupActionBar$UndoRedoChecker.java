/*
 * This loop runs on the executor thread that the checkUndoRedo constructor creates. Every 10 ms it
 * checks whether an undo or redo click is pending and more than 2000 ms old; if so, it dismisses
 * the popup and clears the flag. For example, a click at time 5000 closes the popup at the first
 * check after 7000. An interrupt ends the loop, either through the flag check or through the
 * InterruptedException from sleep, which is logged.
 */
package com.qo.android.quickcommon.actionbar;

import com.qo.logger.Logger;


class QSScrollPopupActionBar$UndoRedoChecker
    implements Runnable
{
    private QSScrollPopupActionBar actionBar;

    QSScrollPopupActionBar$UndoRedoChecker(QSScrollPopupActionBar actionBar)
    {
        this(actionBar, (byte) 0);
    }

    private QSScrollPopupActionBar$UndoRedoChecker(QSScrollPopupActionBar actionBar, byte unused)
    {
        this.actionBar = actionBar;
    }

    @Override
    public void run()
    {
        try
        {
            do
            {
                if(Thread.currentThread().isInterrupted())
                    break;
                // dismiss the popup once an undo/redo click is older than two seconds
                if(this.actionBar.undoRedoPending && System.currentTimeMillis() - this.actionBar.lastUndoRedoClickTime > 2000L)
                {
                    this.actionBar.dismiss();
                    this.actionBar.undoRedoPending = false;
                }
                Thread.sleep(10L);
            } while(true);
        }
        catch(Exception e)
        {
            Logger.getLogger().log(e);
            e.printStackTrace();
        }
    }
}
