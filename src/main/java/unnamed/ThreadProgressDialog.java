/*
 * Pairs a platform progress dialog with a worker thread. Each constructor builds the dialog, sets
 * its message and indeterminate flag, and then calls the onCreate hook. start shows the dialog and
 * starts the thread together, while execute only starts the thread. The dialog is later closed
 * through markComplete or dismiss. start calls Thread.start without checking, so a second start,
 * or a start after execute, throws IllegalThreadStateException.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A spinner dialog for work done on a thread of its own: start() shows the dialog, then starts
 * the thread; the work dismisses it when done.
 */
public class ThreadProgressDialog {

    protected ProgressDialog dialog;
    private final Thread thread;

    public ThreadProgressDialog(Context context, String message, Thread thread) {
        this.thread = thread;
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage(message);
        this.dialog.setIndeterminate(true);
        // onCreate runs before the longer constructors set their own fields, so in the
        // five-argument form text is still null at that point.
        onCreate();
    }

    /** A dialog whose progress is indeterminate or not. */
    public ThreadProgressDialog(Context context, String message, Thread thread, boolean indeterminate) {
        this(context, message, thread);
        this.dialog.setIndeterminate(indeterminate);
    }

    /**
     * A dialog whose text becomes its title once setup() runs; the flags set whether the progress
     * is indeterminate and whether the back key cancels it.
     */
    public ThreadProgressDialog(Context context, String text, Thread thread, boolean indeterminate, boolean cancelable) {
        this(context, text, thread);
        // Kept only for setup(); the chained constructor has already shown this same text as the
        // message.
        this.text = text;
        this.dialog.setIndeterminate(indeterminate);
        this.dialog.setCancelable(cancelable);
    }

    private String text;

    /**
     * Shows the constructor's text as the title, leaving the message to setMessage.
     */
    public void setup() {
        // With the shorter constructors text stays null, and the title is left alone.
        if (text != null) {
            dialog.setTitle(text);
        }
    }

    /**
     * Subclass hook, run once the dialog exists.
     */
    protected void onCreate() {
    }

    /** Same as setup(). */
    public void init() {
        setup();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    /** Same as start(). */
    public void show() {
        start();
    }

    /** Starts the thread unless it has started already. */
    public void execute() {
        // Only a thread that has never started is started, and the dialog is not shown here.
        if (thread != null && thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    public void start() {
        dialog.show();
        // The dialog is shown before the thread starts, so a quick worker cannot dismiss it before
        // it appears.
        if (thread != null) {
            thread.start();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The work is done: the dialog closes, whatever dismiss() does. */
    public final void markComplete() {
        dialog.dismiss();
    }

    public void dismiss() {
        // Dismisses only a dialog that is showing, unlike markComplete, which calls dismiss
        // whatever the state.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
