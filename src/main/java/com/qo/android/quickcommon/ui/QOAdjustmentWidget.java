/*
 * Builds its caption, minus button, value field and plus button in code, and keeps the value as a
 * double clamped to [min, max]. Every change goes through setValue, which clamps the value and
 * clears atMinimum. Every display goes through showValue, which writes the text and enables or
 * disables the buttons. A button step calls onSliderPress, onSliderChange and onSliderRelease in
 * that order, a typed value calls onSliderSet, and setters called from code never call the
 * listener.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import unnamed.SliderListener;

/**
 * A toolbox field for a number: its caption, a minus button, the value (which can be typed) and a
 * plus button. Minus and plus move the value by the step within the range and report it to the
 * SliderListener; a typed value is clamped to the range and reported through onSliderSet.
 */
public class QOAdjustmentWidget extends LinearLayout {

    private TextView caption;
    private Button minus;
    private EditText valueField;
    private Button plus;
    private SliderListener listener;
    private double min = 0;
    private double max = 100;
    private double step = 1;
    private double value;
    private boolean decimals;
    private boolean adjustEnabled = true;
    /**
     * Set only through setAtMinimum, and setValue clears it again.
     */
    private boolean atMinimum;

    public QOAdjustmentWidget(Context context) {
        super(context);
        initialize();
    }

    public QOAdjustmentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /** Builds the caption, buttons and value field; a second call keeps the ones there. */
    public void initialize() {
        // The caption is built once, so a second call cannot add a second row of views.
        if (caption != null) {
            return;
        }
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        caption = new TextView(context);
        minus = new Button(context);
        minus.setText("\u2212");
        valueField = new EditText(context);
        valueField.setSingleLine(true);
        valueField.setGravity(Gravity.CENTER);
        // Digits only with no sign flag, so a negative value cannot be typed; enableDecimals adds
        // the decimal point.
        valueField.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        plus = new Button(context);
        plus.setText("+");
        // The caption and the field share the width left over by the two buttons, with weight 1
        // each.
        addView(caption, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(minus);
        addView(valueField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stepBy(-step);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                stepBy(step);
            }
        });
        valueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                commitTyped();
                // Any editor action commits the text and is consumed.
                return true;
            }
        });
        showValue();
    }

    public void setTitle(int resId) {
        caption.setText(resId);
    }

    public void setLabel(int resId) {
        caption.setText(resId);
    }

    public void setRange(double min, double max, double step) {
        this.min = min;
        this.max = max;
        this.step = step;
        // Re-clamps the current value to the new range, so a value of 150 becomes 100 under
        // setRange(0, 100, 1).
        setValue(value);
    }

    /** Shows the value, clamped to the range, without telling the listener. */
    public void setValue(double value) {
        // For min 0 and max 100, -5 gives 0 and 250 gives 100.
        this.value = Math.max(min, Math.min(max, value));
        atMinimum = false;
        showValue();
    }

    /** The spacing shown: the same as setValue. */
    public void setSpacing(double value) {
        setValue(value);
    }

    public double getValue() {
        return value;
    }

    public void setListener(SliderListener listener) {
        this.listener = listener;
    }

    public void setAdjustEnabled(boolean enabled) {
        adjustEnabled = enabled;
        // Only the field is disabled here; showValue turns the buttons off.
        valueField.setEnabled(enabled);
        showValue();
    }

    /** Marks the value as held at its lower bound: minus stays off until another value is set. */
    public void setAtMinimum(boolean atMinimum) {
        this.atMinimum = atMinimum;
        showValue();
    }

    /** Values are shown and typed with two decimals instead of whole numbers. */
    public void enableDecimals() {
        decimals = true;
        valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        showValue();
    }

    /** Shows or hides the value (hidden when the selection holds several values). */
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the field's space, so the buttons do not move.
        valueField.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void stepBy(double delta) {
        if (listener != null) {
            listener.onSliderPress();
        }
        // A step past a bound stops at it: value 99.5, step 1 and max 100 give 100.
        setValue(value + delta);
        if (listener != null) {
            // Reports the clamped value, which may differ from value + delta.
            listener.onSliderChange(value);
            listener.onSliderRelease();
        }
    }

    private void commitTyped() {
        try {
            // Empty or unparsable text throws, and the catch puts the current value back without
            // telling the listener.
            setValue(Double.parseDouble(valueField.getText().toString().trim()));
        } catch (NumberFormatException e) {
            showValue();
            return;
        }
        if (listener != null) {
            // Called after every successful parse, even when the clamped value did not change.
            listener.onSliderSet(value);
        }
    }

    private void showValue() {
        // Returns early while initialize has not yet built the views.
        if (valueField == null) {
            return;
        }
        // Locale.US keeps a dot as the decimal mark, the form parseDouble reads back. 1.5 shows as
        // 1.50; without decimals 2.5 shows as 3 while value stays 2.5.
        valueField.setText(decimals ? String.format(Locale.US, "%.2f", value)
                : String.valueOf(Math.round(value)));
        // minus is off at the lower bound or while atMinimum holds, and plus is off at the upper
        // bound.
        minus.setEnabled(adjustEnabled && !atMinimum && value > min);
        plus.setEnabled(adjustEnabled && value < max);
    }
}
