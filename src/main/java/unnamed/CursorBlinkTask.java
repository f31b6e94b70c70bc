/*
 * Handler loop that blinks the editor cursor: each run flips editor.cursorVisible, asks the page
 * control to redraw and posts itself again after 500 ms, removing pending copies first. pause
 * cancels the pending post, while resume only clears the flag, so blinking restarts only when run
 * is called again.
 */
package unnamed;

import android.os.Handler;

final class CursorBlinkTask extends Handler implements Runnable {
    private EditorInputHandler editor;
    private boolean paused;

    private CursorBlinkTask(EditorInputHandler editor) {
        this.editor = editor;
    }

    CursorBlinkTask(EditorInputHandler editor, byte marker) {
        this(editor);
    }

    final void pause() {

        if (!paused) {
            removeCallbacks(this);
            paused = true;
        }
    }

    final void resume() {
        paused = false;
    }

    @Override
    public final void run() {
        if (!paused) {
            removeCallbacks(this);
            editor.cursorVisible = !editor.cursorVisible;
            editor.pageControl.postInvalidate();
            postDelayed(this, 500L);
        }
    }
}
