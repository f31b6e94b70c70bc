/*
 * Builds the whole dialog in the constructor but does not show it; the caller shows dialog. The
 * stored value maps to the screen like this: 0 leaves the box unchecked with the first language
 * marked, and n above 0 checks the box and marks row n minus 1. OK writes back the marked row plus
 * 1, or 0 if the box is unchecked.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.dialogs.QWSettingsDlg$3;

/**
 * The word screen's settings: the language the document is read aloud in (the setting
 * "ttsLanguage", an index into SpeechController.locales; 0 is the document's own language). The
 * check box for a language of one's own choice turns the list of languages (the dependent view)
 * on; unchecked, the document's language is read.
 */
public final class SettingsDialog {

    public final AlertDialog dialog;
    /** Whether the dependent view (the languages) may be used. */
    public boolean dependentEnabled;
    public View dependentView;

    public SettingsDialog(final Quickword quickword) {
        // The order of these keys is the order of the list rows, and so of the stored values 1 to
        // 5.
        String[] keys = {"tts_english", "tts_french", "tts_german", "tts_italian", "tts_spanish"};
        String[] names = new String[keys.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = quickword.getString(ResourceHelper.getStringId(keys[i]));
        }
        int chosen = PreferenceUtils.getDefaultPreferences(quickword).getInt("ttsLanguage", 0);
        LinearLayout view = new LinearLayout(quickword);
        view.setOrientation(LinearLayout.VERTICAL);
        final CheckBox ownLanguage = new CheckBox(quickword);
        ownLanguage.setText(ResourceHelper.getStringId("qw_tts_own_language"));
        view.addView(ownLanguage);
        final ListView languages = new ListView(quickword);
        languages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languages.setAdapter(new ArrayAdapter<String>(quickword, android.R.layout.simple_list_item_single_choice, names));
        // A stored 3 marks row 2, the third name; a stored 0 still marks row 0, so a row is
        // already marked if the box is ticked later.
        languages.setItemChecked(chosen > 0 ? chosen - 1 : 0, true);
        view.addView(languages);
        dependentView = languages;
        QWSettingsDlg$3 listener = new QWSettingsDlg$3(this);
        // The box is set before its listener is attached, so this setChecked does not call it; the
        // direct call below then applies the starting state once.
        ownLanguage.setChecked(chosen > 0);
        ownLanguage.setOnCheckedChangeListener(listener);
        listener.onCheckedChanged(ownLanguage, ownLanguage.isChecked());
        dialog = new AlertDialog.Builder(quickword)
                .setTitle(ResourceHelper.getStringId("tts_settings"))
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // An unchecked box saves 0, whatever row is marked.
                        int language = ownLanguage.isChecked() ? languages.getCheckedItemPosition() + 1 : 0;
                        // commit writes the setting at once, before the dialog closes.
                        PreferenceUtils.getDefaultPreferences(quickword).edit().putInt("ttsLanguage", language).commit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
