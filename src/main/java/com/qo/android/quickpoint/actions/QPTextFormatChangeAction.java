/*
 * Applies a set of character-format changes to a selected text range inside one shape of one
 * slide, and records an undo snapshot first when undo recording is on. The constructor copies the
 * format options and three cursor positions into fields. execute looks the shape up by slide and
 * frame index, walks each paragraph of the range, and splits out the selected segment. It sets
 * only the styles that are non-null, then merges the paragraph back. equals and hashCode cover
 * every field, so two actions with the same range and options compare equal.
 */
package com.qo.android.quickpoint.actions;

import com.qo.android.quickpoint.Quickpoint;

import org.apache.poi.xslf.model.SolidFill;
import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.CharacterRunProperties;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.Paragraph;
import org.apache.poi.xslf.usermodel.TextBody;

import unnamed.ActionResult;
import unnamed.CursorPosition2;
import unnamed.TextBodyUndoable;
import unnamed.TextFormatOptions;
import unnamed.TextLayoutUtils;
import unnamed.UndoManager;

public class QPTextFormatChangeAction implements ActionResult {

    /**
     * Each of these is null when that style should stay as it is; execute calls a setter only for
     * non-null values.
     */
    private Boolean bold, italic, underline, strikethrough;

    /**
     * Size in points; execute multiplies it by 100 before storing it, so 12 becomes 1200, the
     * hundredths-of-a-point unit DrawingML uses.
     */
    private Float fontSize;

    /**
     * Packed colour int, wrapped in a SolidFill to obtain the model colour.
     */
    private Integer color;

    private String typeface;

    /**
     * Together with shapeIndex, finds the frame through the presentation model each time execute
     * runs.
     */
    private int slideIndex;

    private int shapeIndex;

    /**
     * Hold the paragraph and offset of the pos cursor; they are used only to rebuild the
     * CursorPosition2 stored with the undo snapshot.
     */
    private int selectionStart;

    private int selectionEnd;

    /**
     * The range covers paragraphs startParagraph through endParagraph inclusive. startOffset
     * applies only in the first of them and endOffset only in the last; every paragraph in between
     * is formatted whole.
     */
    private int startParagraph;

    private int startOffset;

    private int endParagraph;

    private int endOffset;

    /**
     * pos feeds only the undo snapshot, while start and end bound the range that gets formatted.
     */
    public QPTextFormatChangeAction(int slideIndex, int shapeIndex, CursorPosition2 pos, CursorPosition2 start, CursorPosition2 end, TextFormatOptions options) {
        bold = options.bold;
        italic = options.italic;
        underline = options.underline;
        strikethrough = options.strikethrough;
        typeface = options.typeface;
        color = options.color;
        fontSize = options.fontSize;

        this.shapeIndex = shapeIndex;
        this.slideIndex = slideIndex;
        this.selectionStart = pos.paragraph;
        this.selectionEnd = pos.offset;
        this.startParagraph = start.paragraph;
        this.startOffset = start.offset;
        this.endParagraph = end.paragraph;
        this.endOffset = end.offset;
    }

    @Override
    public final boolean execute() {
        // When recording is on, a backup of the text body is pushed before the mutation. It is
        // then switched off, so nested edits are not recorded again, and restored afterwards.
        boolean wasRecording = UndoManager.getInstance().recording;
        if (wasRecording) {
            CursorPosition2 pos = new CursorPosition2(selectionStart, selectionEnd);

            Frame mutatedFrame = Quickpoint.getInstance().getPresentationModel().getSlide(slideIndex).getFrame(shapeIndex);
            // The clone is taken before any split or setter runs, so it keeps the text body as it
            // was before this action.
            TextBody backupBody = (TextBody) ((AbstractShape) mutatedFrame).getTextBody().clone();
            TextBodyUndoable add = new TextBodyUndoable(slideIndex, shapeIndex, backupBody, pos, null);
            UndoManager.getInstance().execute(add);
            UndoManager.getInstance().recording = false;
        }

        AbstractShape shape = (AbstractShape) Quickpoint.getInstance().getPresentationModel().getSlide(slideIndex).getFrame(shapeIndex);
        for (int h = startParagraph; h <= endParagraph; h++) {
            // By default the segment runs to the end of the paragraph, and the selection offsets
            // narrow it in the first and last paragraph. For example, a single paragraph with
            // offsets 2 and 5 gives from 2 and to 5.
            int to = shape.getParagraph(h).getText().length();

            int from = 0;
            if (h == startParagraph) {
                from = startOffset;
            }
            if (h == endParagraph) {
                to = endOffset;
            }

            // split text into 3 parts dependent on the selection
            Paragraph[] headAndTail = TextLayoutUtils.split(shape.getParagraph(h), to);
            // Splitting at to first keeps from valid, because the head still starts at offset 0
            // and from needs no shifting. For "Hello world" with from 6 and to 11, parts[0] is
            // "Hello " and parts[1] is "world".
            Paragraph[] parts = TextLayoutUtils.split(headAndTail[0], from);
            Paragraph new_paragraph = parts[1];
            // Every run of the middle part gets the same changes; runs in the head and the tail
            // are left untouched.
            for (int c = 0; c < new_paragraph.getRuns().size(); c++) {
                CharacterRunProperties format = new_paragraph.getRuns().get(c).getProperties();

                if (bold != null) {
                    format.setBold(bold);
                }

                if (italic != null) {
                    format.setItalic(italic);
                }

                if (underline != null) {
                    // true maps to the single-line underline value sng, and false maps to none.
                    if (underline == true) {
                        format.setUnderline("sng");
                    } else {
                        format.setUnderline("none");
                    }
                }

                if (strikethrough != null) {
                    format.setStrike(strikethrough);
                }

                if (typeface != null) {
                    format.setTypeface(typeface);
                }

                if (color != null) {
                    format.setColor(new SolidFill(color.intValue()).getColor());
                }

                if (fontSize != null) {
                    format.setSize(Float.valueOf(fontSize.floatValue() * 100f));
                }
            }

            // Reassembles head, formatted middle and tail in order, and stores the result back at
            // index h.
            shape.setParagraph(TextLayoutUtils.merge(TextLayoutUtils.merge(parts[0], parts[1]), headAndTail[1]), h);
        }

        // Marks the shape as changed once, after all paragraphs have been rewritten.
        shape.setModified(true);

        // Restores the flag saved on entry, so recording is turned back on only if it was on
        // before.
        UndoManager.getInstance().recording = wasRecording;
        return true;
    }

    @Override
    public final boolean isUndoable() {
        // Reports false; the only undo record this action creates is the snapshot pushed in
        // execute when recording is on.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        QPTextFormatChangeAction other = (QPTextFormatChangeAction) obj;
        // Boolean styles may be null, so they are compared without unboxing. The same applies
        // to hashCode.
        if (bold == null ? other.bold != null : !bold.equals(other.bold)) return false;
        if (selectionEnd != other.selectionEnd) return false;
        if (selectionStart != other.selectionStart) return false;
        if (color == null) {
            if (other.color != null) return false;
        } else if (!color.equals(other.color)) return false;
        if (fontSize == null) {
            if (other.fontSize != null) return false;
        } else if (!fontSize.equals(other.fontSize)) return false;
        if (typeface == null) {
            if (other.typeface != null) return false;
        } else if (!typeface.equals(other.typeface)) return false;
        if (startOffset != other.startOffset) return false;
        if (startParagraph != other.startParagraph) return false;
        if (italic == null ? other.italic != null : !italic.equals(other.italic)) return false;
        if (shapeIndex != other.shapeIndex) return false;
        if (slideIndex != other.slideIndex) return false;
        if (strikethrough == null ? other.strikethrough != null : !strikethrough.equals(other.strikethrough)) return false;
        if (endOffset != other.endOffset) return false;
        if (endParagraph != other.endParagraph) return false;
        if (underline == null ? other.underline != null : !underline.equals(other.underline)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Booleans hash as 1 for TRUE and 0 for both null and FALSE. equals still tells null and
        // FALSE apart, and equal objects still get equal hashes.
        result = prime * result + (Boolean.TRUE.equals(bold) ? 1 : 0);
        result = prime * result + selectionEnd;
        result = prime * result + selectionStart;
        result = prime * result + ((color == null) ? 0 : color.hashCode());
        result = prime * result + ((fontSize == null) ? 0 : fontSize.hashCode());
        result = prime * result + ((typeface == null) ? 0 : typeface.hashCode());
        result = prime * result + startOffset;
        result = prime * result + startParagraph;
        result = prime * result + (Boolean.TRUE.equals(italic) ? 1 : 0);
        result = prime * result + shapeIndex;
        result = prime * result + slideIndex;
        result = prime * result + (Boolean.TRUE.equals(strikethrough) ? 1 : 0);
        result = prime * result + endOffset;
        result = prime * result + endParagraph;
        result = prime * result + (Boolean.TRUE.equals(underline) ? 1 : 0);
        return result;
    }

    /**
     * Leaves every style null and every index and offset at 0.
     */
    public QPTextFormatChangeAction() {}

}
