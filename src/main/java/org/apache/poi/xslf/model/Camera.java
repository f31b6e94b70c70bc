/*
 * Holds a camera element's preset name, field of view, zoom and an optional rotation child. The
 * numeric attributes are parsed to Integer on read and written back as decimal text.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class Camera extends XSLFFullRoundtripContainer {

	private String prst;
	private Integer fov;
	private Rot rot;
	private Integer zoom;

	public Camera() {
		super(ElementTag.CAMERA);
	}

	public Camera(XmlPullParser pullParser) {
		super(pullParser);
	}

	/**
	 * Divides the stored value by 60000, so an fov of 4800000 gives 80.0. Returns null when fov
	 * was never read.
	 */
	public final Float getFov() {
		return this.fov != null ? Float.valueOf(this.fov.intValue() / 60000.0F) : null;
	}

	public final String getPreset() {
		return this.prst;
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();

		if (this.fov != null) {
			hashtable.put("fov", this.fov.toString());
		}
		if (this.prst != null) {
			hashtable.put("prst", this.prst);
		}
		if (this.zoom != null) {
			hashtable.put("zoom", this.zoom.toString());
		}

		return hashtable;
	}

	@Override
	public final List getChildren() {
		// Returns an empty list, not null, when there is no rotation.
		List list = new ArrayList();
		if (this.rot != null) {
			list.add(this.rot);
		}
		return list;
	}

	public final Rot getRotation() {
		return this.rot;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("fov")) {
			this.fov = Integer.valueOf(Integer.parseInt(value));
		}
		if (name.equals("prst")) {
			this.prst = value;
		}
		if (name.equals("zoom"))
			this.zoom = Integer.valueOf(Integer.parseInt(value));
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
		if ((element instanceof Rot))
			this.rot = ((Rot) element);
	}
}
