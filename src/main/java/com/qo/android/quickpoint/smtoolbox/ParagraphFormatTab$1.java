/*
 * Handles the justify button: the button state becomes the widget's justified flag, the alignment
 * code moves to the matching justified or plain code, and the tab then reports the new code.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import com.qo.android.quickcommon.ui.QOAlignWidget;

class ParagraphFormatTab$1 implements View.OnClickListener {
    private ParagraphFormatTab tab;

    ParagraphFormatTab$1(final ParagraphFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        final QOAlignWidget alignWidget = this.tab.alignWidget;
        // Assignment, not comparison: the button state is stored in the widget and also picks the
        // branch.
        if (alignWidget.justified = this.tab.justifyButton.isChecked()) {
            // Top-aligned codes 1, 4, 7 become 10, middle codes 2, 5, 8 become 13 and bottom codes
            // 3, 6, 9 become 12, keeping the vertical position; other codes, such as 0, stay as
            // they are.
            switch (alignWidget.alignment) {
                default: {
                    break;
                }
                case 1:
                case 4:
                case 7:
                    alignWidget.setAlignment(10);
                    break;
                case 2:
                case 5:
                case 8:
                    alignWidget.setAlignment(13);
                    break;
                case 3:
                case 6:
                case 9:
                    alignWidget.setAlignment(12);
                    break;
            }
        }
        else {
            // Leaving justify puts the text in the horizontal centre: 10 becomes 4, 12 becomes 6
            // and 13 becomes 5.
            switch (alignWidget.alignment) {
                default: {
                    break;
                }
                case 10:
                    alignWidget.setAlignment(4);
                    break;
                case 12:
                    alignWidget.setAlignment(6);
                    break;
                case 13:
                    alignWidget.setAlignment(5);
                    break;
            }
        }
        alignWidget.postInvalidate();
        this.tab.onNewAlign(this.tab.alignWidget.alignment);
    }
}
