package unnamed;

import android.text.style.CharacterStyle;

/**
 * A character style of the slide text of its own kind; ScalableEditText drops such spans, as it
 * drops the platform's style spans, where they are left empty at the end of the text.
 */
public abstract class CustomStyleSpan extends CharacterStyle {
}
