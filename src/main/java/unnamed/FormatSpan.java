package unnamed;

/** A character format of the in-place editor's text (bold/italic, face, size, colours, lines); equal spans format alike. */
public interface FormatSpan extends CloneableSpan {
}
