/*
 * Click listener that opens a single-choice dictionary picker. Each click builds a new dialog that
 * lists the Quickword's spell dictionaries, showing name and legal text on two lines, with the
 * controller's selected index pre-checked. Choices go to DictSelectListener, which reads the
 * package-visible quickword field.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Dialog;
import android.view.View;

import com.qo.android.quickword.Quickword;

public final class SpellCheckDictClickListener implements View.OnClickListener {
   final Quickword quickword;

   public SpellCheckDictClickListener(Quickword quickword) {
      this.quickword = quickword;
   }

   @Override
   public final void onClick(View view) {
      Dialog dialog = IntentUtils.createDialogBuilder(Quickword.getInstance())
            .setSingleChoiceItems(new DictionaryAdapter(this.quickword.asContext(), Quickword.listSpellDictionaries(this.quickword), ResourceHelper.getLayoutId("list_two_lines_checkable"),
            new String[]{"name", "legal"}, new int[]{ResourceHelper.getViewId("text1"), ResourceHelper.getViewId("text2")}), this.quickword.spellCheckController.getSelectedDictionaryIndex(), new DictSelectListener(this))
            .create();
      dialog.setTitle(ResourceHelper.getStringId("spell_check_select_dict"));
      dialog.show();
   }
}
