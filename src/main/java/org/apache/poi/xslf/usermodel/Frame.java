/*
 * Gives the things on a slide's shape tree their id, name and transform, and lets them be moved,
 * resized or handed back to their layout's placement. Id and name come from the first p:cNvPr
 * found anywhere below the frame. The transform is looked for among the frame's children and
 * grandchildren, and setTransform, setBounds and fillBounds all work on whatever getTransform
 * finds.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.ShapeProperties;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.apache.poi.xslf.model.xfrm.Transform;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Anything placed on a slide's shape tree (shape, picture, connector, group, graphic frame): it has
 * an id and a name in its non-visual properties and a transform.
 */
public class Frame extends XSLFRoundtripContainer {

	public Frame(XmlPullParser parser) {
		super(parser);
	}

	public Frame(TypedElementTag tag) {
		super(tag);
	}

	private XSLFRoundtripContainer nonVisual() {
		return (XSLFRoundtripContainer) findDescendant("p:cNvPr");
	}

	/** The shape id (cNvPr id), unique on its slide. */
	public final int getShapeId() {
		XSLFRoundtripContainer c = nonVisual();
		String id = c == null ? null : c.getAttributeValue("id");
		// When there is no p:cNvPr or no id attribute, the result is 0.
		return id == null ? 0 : Integer.parseInt(id);
	}

	public final String getName() {
		XSLFRoundtripContainer c = nonVisual();
		return c == null ? null : c.getAttributeValue("name");
	}

	/** The transform of the frame, null when it has none of its own. */
	public final Transform getTransform() {
		// Only two levels are searched, direct children and then their children, and the first
		// Transform in document order wins.
		for (Object child : getChildren()) {
			if (child instanceof Transform) {
				return (Transform) child;
			}
			if (child instanceof XSLFRoundtripContainer) {
				for (Object inner : ((XSLFRoundtripContainer) child).getChildren()) {
					if (inner instanceof Transform) {
						return (Transform) inner;
					}
				}
			}
		}
		return null;
	}

	/** The group or shape tree that holds this frame. */
	public final AbstractShapeGroup getParentGroup() {
		XPOIStubObject parent = getParent();
		return parent instanceof AbstractShapeGroup ? (AbstractShapeGroup) parent : null;
	}

	/**
	 * Puts a copy of the transform in place of the frame's own (a placeholder without one gets it in
	 * its shape properties); null takes the frame's own away, so its layout places it again.
	 */
	public final void setTransform(Transform transform) {
		Transform old = getTransform();
		// The replacement goes where the old transform stood. Without an old one it goes to index
		// 0 of p:spPr, and a frame with neither is left unchanged.
		XSLFRoundtripContainer holder = old != null ? (XSLFRoundtripContainer) old.getParent() : (XSLFRoundtripContainer) getChild("p:spPr");
		if (holder == null) {
			return;
		}
		int index = old != null ? holder.getChildren().indexOf(old) : 0;
		if (old != null) {
			holder.removeChild(old);
		}
		if (transform != null) {
			// A clone is inserted, so the caller's transform object is never attached to this
			// tree.
			holder.insertChild((Transform) transform.clone(), index);
		}
	}

	/** Writes the frame's bounds, in points, into the rectangle (left as it is without a transform). */
	public final void fillBounds(android.graphics.RectF bounds) {
		Transform t = getTransform();
		if (t != null) {
			bounds.set(t.getBounds());
		}
	}

	/** The frame keeps nothing worked out from its transform, so a new transform leaves nothing to redo. */
	public final void transformChanged() {
	}

	/** Whether the frame has been changed since it was read. */
	public boolean modified;

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Moves and resizes the frame, in points; a placeholder placed by its layout gets a transform of its own. */
	public final void setBounds(int left, int top, int width, int height) {
		// When there is no transform, zero bounds are first written through the shape properties
		// so that one can be found. If getTransform still finds none after that, the call moves
		// nothing.
		if (getTransform() == null && getChild("p:spPr") instanceof ShapeProperties) {
			((ShapeProperties) getChild("p:spPr")).setEmuBounds(0, 0, 0, 0);
		}
		Transform t = getTransform();
		if (t != null) {
			t.setBounds(left, top, width, height);
		}
	}
}
