/*
 * Choice listener for the dictionary list: it dismisses the dialog first, then passes the chosen
 * position unchanged as the dictionary index to the owner's spell-check controller.
 */
package unnamed;

import android.content.DialogInterface;

final class DictSelectListener implements DialogInterface.OnClickListener {
    private SpellCheckDictClickListener owner;

    DictSelectListener(SpellCheckDictClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.quickword.spellCheckController.selectDictionary(i);
    }
}
