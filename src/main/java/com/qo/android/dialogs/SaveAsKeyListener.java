/*
 * Filters the key events of a file-name field: tab and enter are kept out of the text, and enter
 * also triggers the save button when a name remains. Only key-down events of those two keys are
 * consumed; every other event returns false for normal handling.
 */
package com.qo.android.dialogs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import unnamed.ThumbnailLoader;

public class SaveAsKeyListener implements View.OnKeyListener
{
    private ThumbnailLoader manager;
    private EditText edittext;
    private Button saveButton;

    public SaveAsKeyListener(ThumbnailLoader manager, EditText edittext, Button saveButton)
    {
        this.manager = manager;
        this.edittext = edittext;
        this.saveButton = saveButton;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean isProcessed = false;
        
        // The key-up event of the same key is not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            String text = edittext.getText().toString().replaceAll("\t", "");
            edittext.setText(text);
            isProcessed = true;
        }
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            String text = edittext.getText().toString().replaceAll("\n", "");
            edittext.setText(text);
            // A name emptied to "" skips the click, yet the enter is still consumed.
            if (text.length() > 0)
            {
                saveButton.performClick();
            }
            isProcessed = true;
        }
        
        return isProcessed;
    }
}
