/*
 * Holds frames as its children and tracks one selected frame in a field kept outside the XML.
 */
package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A group of frames (p:grpSp); the slide's shape tree is the outermost one.
 */
public class AbstractShapeGroup extends Frame {

	public AbstractShapeGroup(XmlPullParser parser) {
		super(parser);
	}

	/** The frames of this group, in drawing order. */
	public final List getFrames() {
		// A fresh list, filtered to Frame children, is built on each call, so editing it does not
		// change the group.
		List frames = new ArrayList();
		for (Object child : getChildren()) {
			if (child instanceof Frame) {
				frames.add(child);
			}
		}
		return frames;
	}

	private Frame selected;

	/** Marks the frame of this group as selected (or clears the mark). */
	public final void setSelected(Frame frame, boolean isSelected) {
		// Clearing only drops the mark if that frame holds it: select A, then deselect B, and A
		// stays selected.
		selected = isSelected ? frame : (selected == frame ? null : selected);
	}

	/** The frame marked selected, null when none. */
	public final Frame getSelectedFrame() {
		return selected;
	}

	/** Adds a frame on top of the others. */
	public final void addFrame(Frame frame) {
		// Appending puts the frame last among the children, which is on top in drawing order.
		insertChild(frame, -1);
	}

	public final boolean deleteFrame(Frame frame) {
		return removeChild(frame);
	}
}
