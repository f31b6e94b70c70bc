/*
 * Base panel for an indent and spacing toolbar tab. It holds two adjustment widgets and a set of
 * image buttons, and turns clicks into calls on a shared ToolbarCallbacks. The setters clamp
 * incoming values to fixed minimums before showing them. onClick sends each button either to step
 * calls on the listener or to actions on the listener's paragraph controller. Subclasses must
 * assign the widget and button fields and register this panel as the click listener, and
 * setListener must be called before clicks do anything.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.ui.QOAdjustmentWidget;

public abstract class AbstractSpacingPanel extends LinearLayout implements View.OnClickListener, Refreshable2 {

    // Lower bounds, rounded down to one decimal place.
    static final double minSpacing = Math.floor((IntentUtils.toPixels(250.0F) * 10.0)) / 10.0;
    static final double minIndent = Math.floor((IntentUtils.toPixels(250.0F) * 10.0)) / 10.0;
    protected Context hostContext;
    ImageButton decreaseButton;
    protected ToolbarCallbacks listener;
    QOAdjustmentWidget spacingWidget;
    ImageButton increaseButton;
    QOAdjustmentWidget indentWidget;
    ImageButton fineIncreaseButton;
    ImageButton fineDecreaseButton;
    ImageButton thirdButton;
    ImageButton firstButton;
    ImageButton secondButton;
    ImageButton toggleOnButton;
    ImageButton toggleOffButton;
    ImageButton resetButton;

    public AbstractSpacingPanel(Context context) {
        super(context);
    }

    /**
     * A value below minIndent is replaced by the minimum and the widget is flagged as at its
     * minimum. A value equal to the minimum takes the normal path, since the test is strict.
     * indentWidget must be set before this is called.
     */
    public final void setIndent(double value) {
        if (value < minIndent) {
            indentWidget.setValue(minIndent);
            indentWidget.setAtMinimum(true);
            return;
        }
        this.indentWidget.setValue(value);
    }

    public final void setListener(ToolbarCallbacks toolbox) {
        this.listener = toolbox;
    }

    /**
     * Same clamping as setIndent, against minSpacing and on spacingWidget.
     */
    public final void setSpacing(double value) {
        if (value < minSpacing) {
            spacingWidget.setValue(minSpacing);
            spacingWidget.setAtMinimum(true);
            return;
        }
        this.spacingWidget.setValue(value);
    }

    @Override
    public void onClick(View button) {
        if (listener != null) {
            if (button == increaseButton) {
                listener.onIndentStep(true);
            } else if (button == decreaseButton) {
                listener.onIndentStep(false);
            } else if (button == fineDecreaseButton) {
                listener.onFineIndentStep(false);
            } else if (button == fineIncreaseButton) {
                listener.onFineIndentStep(true);
            } else if (button == resetButton) {
                // These five actions go through the listener's documentHost rather than the
                // listener itself, so documentHost must be non-null when they are clicked.
                listener.documentHost.getParagraphController().resetSpacing();
            } else if (button == toggleOnButton) {
                listener.documentHost.getParagraphController().setToggle(true);
            } else if (button == toggleOffButton) {
                listener.documentHost.getParagraphController().setToggle(false);
            } else if (button == firstButton) {
                listener.documentHost.getParagraphController().firstAction();
            } else if (button == secondButton) {
                listener.documentHost.getParagraphController().secondAction();
            } else if (button == thirdButton) {
                listener.documentHost.getParagraphController().thirdAction();
            }
        }
    }
}
