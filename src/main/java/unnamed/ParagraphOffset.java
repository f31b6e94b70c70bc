/*
 * Holds one animation's overrides for a paragraph, where null or false keeps the paragraph's own
 * value. scaleX and scaleY turn the target width and height into scale factors.
 */
package unnamed;

/**
 * Where an animation has put a paragraph of a shape's text: shown or hidden, turned, moved to a
 * centre and scaled to a size (relative to the text bounds, or absolute for the paragraph
 * itself), and a text fill of its own.
 */
public final class ParagraphOffset {
	/** null: as the paragraph is. */
	public Boolean visible;
	public Float rotation;
	public Float extraRotation;
	public boolean absolute;
	public Integer centerX;
	public Integer centerY;
	/** The width and height the paragraph is scaled to; null: its own. */
	public Float width;
	public Float height;
	/** The paragraph's own text fill; null: the runs' colours. */
	public Object textFill;

	/** The horizontal scale that brings an extent to the width. */
	public final float scaleX(float extent) {
		// A null width or a zero extent gives 1, which avoids division by zero. Example: width 50
		// over extent 200 gives 0.25.
		return width == null || extent == 0 ? 1 : width.floatValue() / extent;
	}

	public final float scaleY(float extent) {
		return height == null || extent == 0 ? 1 : height.floatValue() / extent;
	}
}
