package org.apache.poi.xslf.usermodel;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * The shape tree of a slide (p:spTree): the outermost group, holding every frame on the slide.
 */
public class ShapeTree extends AbstractShapeGroup {

	public ShapeTree(XmlPullParser parser) {
		super(parser);
	}

	/** The top-level frames, in drawing order. */
	public final List a_57() {
		return d_2();
	}

	/** The frame with this shape id at any depth, or null. */
	public final Frame b_15(int id) {
		return find(this, id);
	}

	private static Frame find(AbstractShapeGroup group, int id) {
		for (Object o : group.d_2()) {
			Frame frame = (Frame) o;
			if (frame.a_27() == id) {
				return frame;
			}
			if (frame instanceof AbstractShapeGroup) {
				Frame inner = find((AbstractShapeGroup) frame, id);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** One more than the highest shape id on the slide. */
	public final int nextShapeId() {
		return maxId(this) + 1;
	}

	private static int maxId(AbstractShapeGroup group) {
		int max = group.a_27();
		for (Object o : group.d_2()) {
			Frame frame = (Frame) o;
			max = Math.max(max, frame instanceof AbstractShapeGroup ? maxId((AbstractShapeGroup) frame) : frame.a_27());
		}
		return max;
	}
}
