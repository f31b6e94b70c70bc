/*
 * Looks up and numbers the frames of a slide's shape tree by walking nested groups recursively.
 * findFrame searches depth first in child order, and nextShapeId takes the highest id found
 * anywhere and adds one. Both walks treat every entry of getFrames as a Frame, and they descend
 * into a frame only when it is also an AbstractShapeGroup.
 */
package org.apache.poi.xslf.usermodel;

import org.xmlpull.v1.XmlPullParser;

/**
 * The shape tree of a slide (p:spTree): the outermost group, holding every frame on the slide.
 */
public class ShapeTree extends AbstractShapeGroup {

	public ShapeTree(XmlPullParser parser) {
		super(parser);
	}

	/** The frame with this shape id at any depth, or null. */
	public final Frame findFrame(int id) {
		return find(this, id);
	}

	/**
	 * A group's own id is tested before its children, so a group and a child that share an id
	 * return the group. The first match in document order wins, and null means no frame at any
	 * depth has the id.
	 */
	private static Frame find(AbstractShapeGroup group, int id) {
		for (Object o : group.getFrames()) {
			Frame frame = (Frame) o;
			if (frame.getShapeId() == id) {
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

	/**
	 * The group's own id is the starting value, so an empty group returns its own id. For example,
	 * a tree with id 1 holding frames 2 and a group 3 that holds 4 gives 4, and nextShapeId gives
	 * 5.
	 */
	private static int maxId(AbstractShapeGroup group) {
		int max = group.getShapeId();
		for (Object o : group.getFrames()) {
			Frame frame = (Frame) o;
			max = Math.max(max, frame instanceof AbstractShapeGroup ? maxId((AbstractShapeGroup) frame) : frame.getShapeId());
		}
		return max;
	}
}
