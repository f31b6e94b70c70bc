/*
 * Walks a range of an Editable in segments whose borders fall on the starts and ends of existing
 * style spans, and passes each segment to the subclass's applyStyleSpan. Subclasses decide which
 * spans count through isStyleSpan and how a segment is styled. clampToSpans finds the next border,
 * and the two apply methods loop until the range is covered.
 */
package com.qo.android.quickpoint.adapter;

import com.qo.logger.Logger;
import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import unnamed.TextEditor;

public abstract class TextAdapter {

    private int position = 0;

    /**
     * Returns the nearest border after start. It first lowers end to the closest end of a style
     * span that ends inside the range, ignoring ends at 0. It then lowers end to the closest style
     * span start lying strictly between start and end. For a range 0..10 with one span 3..6, end
     * drops to 6 and then to 3.
     */
    private int clampToSpans(Editable text, int start, int end, @SuppressWarnings("rawtypes") Class type) {
        Object[] spans = text.getSpans(start, end, type);
        for (int j = 0; j < spans.length; j++) {
            int spanEnd = text.getSpanEnd(spans[j]);

            if (isStyleSpan(spans[j]) && (end > spanEnd) && spanEnd > 0) {
                if (spanEnd == start) {
                    Logger.getLogger().debug(spans[j].getClass() + "has zero length");
                }
                end = spanEnd;
            }
        }
        for (int j = 0; j < spans.length; j++) {
            int spanStart = text.getSpanStart(spans[j]);
            if (isStyleSpan(spans[j]) && (spanStart > start) && (spanStart < end)) {
                end = spanStart;
            }
        }
        return end;
    }

    protected abstract boolean isStyleSpan(Object span);

    public abstract Editable getEditable();

    public abstract void setEditable(Editable e);

    protected abstract void applyStyleSpan(Editable text, int start, int end, TextEditor editor, Class spanClass);

    protected final void applyCharacterStyle(Editable text, int startPosition, int endPosition, TextEditor editor) {
        int nextTransition = clampToSpans(text, startPosition, endPosition, CharacterStyle.class);

        int i = startPosition;
        while (i < endPosition) {
            applyStyleSpan(text, i, nextTransition, editor, CharacterStyle.class);

            // When clampToSpans gives no progress, the loop steps one character, so it always
            // ends.
            if (nextTransition <= i) {
                nextTransition = i + 1;
            }
            i = nextTransition;
            nextTransition = clampToSpans(text, i, endPosition, CharacterStyle.class);
        }
    }

    /**
     * Same segment walk as applyCharacterStyle, with ParagraphStyle spans setting the borders.
     */
    protected final void applyParagraphStyle(Editable text, int startPosition, int endPosition, TextEditor editor) {
        int nextTransition = clampToSpans(text, startPosition, endPosition, ParagraphStyle.class);

        int i = startPosition;
        while (i < endPosition) {
            applyStyleSpan(text, i, nextTransition, editor, ParagraphStyle.class);

            if (nextTransition <= i) {
                nextTransition = i + 1;
            }
            i = nextTransition;
            nextTransition = clampToSpans(text, i, endPosition, ParagraphStyle.class);
        }
    }

}
