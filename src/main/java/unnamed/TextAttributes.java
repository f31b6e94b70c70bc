package unnamed;

/** The attributes of a run of text that a render context formats a text paint with (RenderContext.applyTextPaint); its callers read none of its members. */
public class TextAttributes {
}
