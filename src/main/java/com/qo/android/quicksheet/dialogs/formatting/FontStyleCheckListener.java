/*
 * One instance serves each style checkbox, told apart by key. Each change is first passed to
 * applyFontOption and then stored in the matching checked field on the font dialog.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.widget.CompoundButton;

import unnamed.FontFormatDialog;

public class FontStyleCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private FontFormatDialog dialog;
    private String key;
    
    public FontStyleCheckListener(FontFormatDialog dialog, String key)
    {
        this.dialog = dialog;
        this.key = key;
    }

    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        // The last argument is the dialog's current flag for this key, boxed; key italic_cb, for
        // example, passes dialog.italic, and an unknown key passes null. applyFontOption runs
        // before the checked field below is set, so during that call the field still holds its old
        // value.
        FontFormatDialog.applyFontOption(dialog, key, isChecked, key.equals("bold_cb")?Boolean.valueOf(dialog.bold):
                                                                 key.equals("italic_cb")?Boolean.valueOf(dialog.italic):
                                                                 key.equals("underline_cb")?Boolean.valueOf(dialog.underline):
                                                                 key.equals("strikethrough_cb")?Boolean.valueOf(dialog.strikethrough):null);
        
        if (key.equals("bold_cb"))
            dialog.boldChecked = isChecked;
        else if (key.equals("italic_cb"))
            dialog.italicChecked = isChecked;
        else if (key.equals("underline_cb"))
            dialog.underlineChecked = isChecked;
        else if (key.equals("strikethrough_cb"))
            dialog.strikethroughChecked = isChecked;
    }
}
