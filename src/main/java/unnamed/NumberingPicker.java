/*
 * Wraps the tablet numbering picker view. A pick on any tab goes first to formatChangeCallback and
 * then to the listener given to setNumberingPickerListener. That same listener also hears the back
 * tab, and the theme colour is applied to the header at once.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.qo.android.quickcommon.dragtoolbox.ui.content.NumberingPickerViewTablet;

/**
 * The tablet format toolbox's numbering picker: the tablet numbering picker view (tabs numbered,
 * bulleted, outline) that tells the style picked to the toolbox's callback.
 */
public class NumberingPicker extends NumberingPickerViewTablet {
    public int accentColor;
    public int tabSelectorRes;
    public View firstTab;
    public View secondTab;
    public View thirdTab;
    public FormatChangeCallback formatChangeCallback;
    private NumberSelectionListener listener;

    public NumberingPicker(Context context) {
        super(context, 1);
        // The base view's tabs under the toolbox's names: first is numbered, second is bulleted,
        // third is outline.
        firstTab = numberedTab;
        secondTab = bulletedTab;
        thirdTab = outlineTab;
        // The callback is told first, then the listener. Either may be null, and a pick with
        // neither set is simply dropped.
        selectionListener = new NumberSelectionListener() {
            @Override
            public void onNumberSelected(int value) {
                if (formatChangeCallback != null) {
                    formatChangeCallback.onValueChanged(value);
                }
                if (listener != null) {
                    listener.onNumberSelected(value);
                }
            }
        };
    }

    public final void setNumberingPickerListener(NumberingPickerListener listener) {
        this.listener = listener;
        // The same object also becomes the back listener, so one NumberingPickerListener hears
        // both picks and the back tab.
        setBackListener(listener);
    }

    /** 0 bullets, 1 numbered, 2 outline. */
    public final void setNumberingType(int type) {
        setMode(type);
    }

    public final void setSelection(int selection) {
        // Mode 2 is the outline tab, whose selection goes through setOutlineValue; every other
        // mode uses setSelectedValue.
        if (mode == 2) {
            setOutlineValue(selection);
        } else {
            setSelectedValue(selection);
        }
    }

    public final void setThemeColor(int color) {
        // Stored in accentColor and painted on the header separator straight away.
        accentColor = color;
        headerSeparator.setBackgroundColor(color);
    }
}
