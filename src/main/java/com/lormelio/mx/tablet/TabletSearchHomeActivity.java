/*
 * The screen has two ways to search: the keyboard's search action and the OK button. Both call
 * search(), which trims the field and, when text is left, sets it as the result and finishes;
 * blank input leaves the screen open.
 */
package com.lormelio.mx.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

/**
 * The search screen of the tablet file manager: the text typed goes back to the file manager
 * (result 1, extra "tablet_search_text"), which then searches its storages; Back returns result 0.
 */
public class TabletSearchHomeActivity extends Activity {
    private EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("tbl_search_home"));
        searchField = (EditText) findViewById(ResourceHelper.getViewId("dlg_search_edit_field"));
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled here. Because search()'s answer is returned, a
                // blank field leaves the event unhandled, and the keyboard's default handling
                // applies.
                return actionId == EditorInfo.IME_ACTION_SEARCH && search();
            }
        });
        findViewById(ResourceHelper.getViewId("dlg_search_ok_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /** Returns the text typed to the file manager; an empty text searches nothing. */
    private boolean search() {
        String text = searchField.getText().toString().trim();
        // Whitespace-only input such as "   " trims to empty, so it is ignored.
        if (text.length() == 0) {
            return false;
        }
        Intent result = new Intent();
        result.putExtra("tablet_search_text", text);
        setResult(1, result);
        // setResult comes before finish, so the result is in place when the activity closes.
        finish();
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
