/*
 * Keeps the in-place editor's text box in step with its EditText. Each edit is replayed into the
 * text box, the view is redrawn, and the caret is placed back from the returned anchor. It also
 * spots a single non-space character typed right after a space, and in that case it schedules a
 * delayed caret task.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class FormulaEditWatcher implements TextWatcher {

    final InplaceTextEditor owner;
    private char lastChar;
    private boolean pendingSpaceAdvance;

    FormulaEditWatcher(InplaceTextEditor editor) {
        this.owner = editor;
        this.pendingSpaceAdvance = false;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Halves the odd anchor back to a caret offset: anchor 5 gives (5+1)/2 = 3.
        owner.editText.setSelection((owner.anchorIndex + 1) / 2);
        if (owner.pendingOffset > 0 && !owner.keepVisible && pendingSpaceAdvance) {
            owner.editText.postDelayed(new DelayedCaretTask(this), 500L);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.subSequence(start, start + count).toString();

        // Replays the same edit on the text box's text so it stays equal to the editor content;
        // the caret comes back as an odd anchor index: caret 3 gives 5; caret 0 gives 0.
        owner.anchorIndex = owner.textBox.replaceChars(start, before, newText);
        owner.textChanged = true;

        owner.host.view.refreshComments();
        owner.scrollIntoView(false);
        owner.host.view.invalidate();

        // A deletion has count 0 and records '\0', so the next typed character never counts as
        // following a space.
        char currentChar = count > 0 ? s.charAt(start) : '\0';
        pendingSpaceAdvance = !owner.keepVisible
                && owner.pendingOffset > 0
                && before == 0
                && count == 1
                && currentChar != ' '
                && lastChar == ' ';
        lastChar = currentChar;
    }
}
