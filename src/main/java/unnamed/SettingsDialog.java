package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;

/**
 * The word screen's settings: the language that the document is read aloud in (the setting
 * "ttsLanguage", an index into SpeechController.locales; 0 is the document's own language).
 */
public final class SettingsDialog {

    public final AlertDialog dialog;

    public SettingsDialog(final Quickword quickword) {
        String[] names = new String[SpeechController.locales.length];
        String[] keys = {"tts_document_lang", "tts_english", "tts_french", "tts_german", "tts_italian", "tts_spanish"};
        for (int i = 0; i < names.length; i++) {
            names[i] = quickword.getString(ResourceHelper.getStringId(keys[i]));
        }
        int chosen = PreferenceUtils.getDefaultPreferences(quickword).getInt("ttsLanguage", 0);
        dialog = new AlertDialog.Builder(quickword)
                .setTitle(ResourceHelper.getStringId("tts_settings"))
                .setSingleChoiceItems(names, chosen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PreferenceUtils.getDefaultPreferences(quickword).edit().putInt("ttsLanguage", which).commit();
                        d.dismiss();
                    }
                })
                .create();
    }
}
