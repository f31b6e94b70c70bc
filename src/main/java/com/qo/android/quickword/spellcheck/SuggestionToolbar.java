/*
 * Rebuilds its buttons on each call to showSuggestionList: one disabled button showing the word
 * when there are no suggestions, else one button for each suggestion. A tap hands the position,
 * the word's length and the chosen suggestion to the activity's spell check controller, then
 * empties and hides the bar. setActivity must be called before any button can be tapped, since the
 * click handlers read the activity.
 */
package com.qo.android.quickword.spellcheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qo.android.quickword.Quickword;

import unnamed.TextPosition2;

/**
 * The spell checker's bar of suggestions for the selected misspelled word: a button a suggestion;
 * a tap puts the suggestion in place of the word.
 */
public class SuggestionToolbar extends LinearLayout {

    /** The padding around the bar's text, in pixels. */
    public static final int PADDING = 4;

    private Quickword activity;

    public SuggestionToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    public final void setActivity(Quickword activity) {
        this.activity = activity;
    }

    public final void clearSuggestions() {
        removeAllViews();
        // GONE rather than INVISIBLE, so the empty bar takes no room in the layout.
        setVisibility(View.GONE);
    }

    /**
     * Shows the suggestions for the word at the position; with none yet and a request under way
     * the bar shows the word alone until they come.
     */
    public final void showSuggestionList(final TextPosition2 position, final String word, String[] suggestions, boolean shouldRequest) {
        removeAllViews();
        // A null or empty array gives a single disabled button with the word, so the bar never
        // shows empty while it is visible.
        if (suggestions == null || suggestions.length == 0) {
            Button button = new Button(getContext());
            button.setText(word);
            button.setEnabled(false);
            addView(button);
        } else {
            for (int i = 0; i < suggestions.length; i++) {
                final String suggestion = suggestions[i];
                Button button = new Button(getContext());
                button.setText(suggestion);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // word.length() sets how many chars at the position are replaced, so the
                        // word must be the text as it stands in the document.
                        activity.spellCheckController.replaceWord(position, word.length(), suggestion);
                        clearSuggestions();
                    }
                });
                addView(button);
            }
        }
        setVisibility(View.VISIBLE);
    }

    public final int getBarHeight() {
        return getHeight();
    }

    public final int getTextHeight() {
        // The bar's height minus the padding above and below: a bar 48 pixels high gives 40.
        return getHeight() - 2 * PADDING;
    }
}
