/*
 * A RelativeSizeSpan of its own class, so it can be told apart from plain ones by type; only the
 * factor is passed to the base span.
 */
package unnamed;

import android.text.style.RelativeSizeSpan;

import com.qo.android.quickpoint.ScalableEditText;

/**
 * The size factor over the whole text of a ScalableEditText; it stays when the text is replaced
 * (the editor drops only plain RelativeSizeSpans over typed text, not this one).
 */
public final class SizeChangeSpan extends RelativeSizeSpan {

    public SizeChangeSpan(ScalableEditText view, float sizeChange) {
        super(sizeChange);
    }
}
