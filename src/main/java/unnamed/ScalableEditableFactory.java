/*
 * Overrides nothing, so newEditable keeps Editable.Factory's behaviour; the view passed in is not
 * stored.
 */
package unnamed;

import android.text.Editable;

import com.qo.android.quickpoint.ScalableEditText;

/**
 * Makes the editable text of a ScalableEditText: a copy of the text given, with its spans.
 */
public final class ScalableEditableFactory extends Editable.Factory {

    public ScalableEditableFactory(ScalableEditText view) {
    }
}
