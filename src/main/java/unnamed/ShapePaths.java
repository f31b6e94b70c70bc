/*
 * Builds a shape's outline once in the constructor, from custom geometry when present or else from
 * a preset name, inside a w by h rectangle centred on the origin. Each path is stored with a
 * parallel entry holding its fill type, shade and stroke flag. For one open unfilled line it also
 * records the end points and arrow angles. Getters read these by path index.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import java.util.ArrayList;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;

/**
 * The outline of a shape as paths, in points about the shape's centre: each path filled or not
 * (fill type -1), shaded (a factor on its fill colour) and stroked or not; for an open line the
 * two ends and the angles (degrees) the arrow heads there point to.
 */
public final class ShapePaths {
	private final ArrayList<Path> paths = new ArrayList<Path>();
	/**
	 * One {fillType, shade, stroked as 1/0} per path, at the same index as in paths; add() keeps
	 * the two lists in step.
	 */
	private final ArrayList<float[]> kinds = new ArrayList<float[]>();
	private float width;
	private float height;
	private Point start;
	private Point end;
	private int startAngle;
	private int endAngle;

	/** The paths of the preset geometry (rect for one not known) or of the custom geometry, in a w by h frame. */
	public ShapePaths(String preset, XSLFRoundtripContainer custom, float w, float h) {
		width = w;
		height = h;
		// A 100 by 60 frame gives the rectangle -50,-30 to 50,30, so every path is centred on the
		// origin.
		RectF r = new RectF(-w / 2, -h / 2, w / 2, h / 2);
		Path p = new Path();
		if (custom != null) {
			// Custom geometry wins over the preset name and adds its own paths, so p is never used
			// here.
			readCustom(custom, r);
			return;
		}
		if ("ellipse".equals(preset)) {
			p.addOval(r, Path.Direction.CW);
		} else if ("roundRect".equals(preset)) {
			// A 120 by 60 shape gets corners of radius 10.
			float radius = Math.min(w, h) / 6;
			p.addRoundRect(r, radius, radius, Path.Direction.CW);
		} else if ("triangle".equals(preset)) {
			// The apex is at the top centre (x 0), the base along the bottom.
			polygon(p, 0, r.top, r.right, r.bottom, r.left, r.bottom);
		} else if ("rtTriangle".equals(preset)) {
			polygon(p, r.left, r.top, r.right, r.bottom, r.left, r.bottom);
		} else if ("diamond".equals(preset)) {
			polygon(p, 0, r.top, r.right, 0, 0, r.bottom, r.left, 0);
		} else if (preset != null && (preset.equals("line") || preset.startsWith("straightConnector"))) {
			p.moveTo(r.left, r.top);
			p.lineTo(r.right, r.bottom);
			add(p, -1, 1, true);
			// In a 100 by 100 frame the start (-50,-50) faces away from (50,50): atan2(-100,-100)
			// is -135 degrees. The end gets 45 degrees.
			ends(r.left, r.top, r.right, r.bottom, r.right, r.bottom, r.left, r.top);
			return;
		} else {
			// Unknown or null presets fall back to the full rectangle.
			p.addRect(r, Path.Direction.CW);
		}
		add(p, 0, 1, true);
	}

	/**
	 * xy holds x,y pairs; the path always closes back to the first point.
	 */
	private static void polygon(Path p, float... xy) {
		p.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			p.lineTo(xy[i], xy[i + 1]);
		}
		p.close();
	}

	private void add(Path p, int fillType, float shade, boolean stroked) {
		paths.add(p);
		kinds.add(new float[] {fillType, shade, stroked ? 1 : 0});
	}

	/** The ends of an open path: each end with the point before it. */
	private void ends(float sx, float sy, float sNextX, float sNextY, float ex, float ey, float ePrevX, float ePrevY) {
		start = new Point((int) sx, (int) sy);
		end = new Point((int) ex, (int) ey);
		// Each angle points from the neighbouring point out through the end, so an arrow head
		// drawn there faces outward. Point coordinates are truncated to int.
		startAngle = (int) Math.toDegrees(Math.atan2(sy - sNextY, sx - sNextX));
		endAngle = (int) Math.toDegrees(Math.atan2(ey - ePrevY, ex - ePrevX));
	}

	/** a:custGeom: each a:path of its a:pathLst, in its own w by h scaled to the frame. */
	private void readCustom(XSLFRoundtripContainer custom, RectF r) {
		XPOIStubObject list = custom.getChild("a:pathLst");
		if (!(list instanceof XSLFRoundtripContainer)) {
			return;
		}
		for (Object o : list.getChildren()) {
			if (!(o instanceof XSLFRoundtripContainer) || !((XPOIStubObject) o).getTagName().equals("a:path")) {
				continue;
			}
			XSLFRoundtripContainer path = (XSLFRoundtripContainer) o;
			// The path's own w and h map onto the frame. A frame 200 wide with w 21600 scales x
			// 21600 to r.left+200. A missing or bad w gives scale 1, so path units are then
			// points.
			float sx = r.width() / number(path.getAttributeValue("w"), r.width());
			float sy = r.height() / number(path.getAttributeValue("h"), r.height());
			Path p = new Path();
			ArrayList<float[]> all = new ArrayList<float[]>();
			boolean closed = false;
			for (Object c : path.getChildren()) {
				// Every child of an a:path, and every point inside a command, is cast to
				// XSLFRoundtripContainer without a check.
				XSLFRoundtripContainer cmd = (XSLFRoundtripContainer) c;
				String tag = cmd.getTagName();
				ArrayList<float[]> pts = new ArrayList<float[]>();
				for (Object pt : cmd.getChildren()) {
					XSLFRoundtripContainer q = (XSLFRoundtripContainer) pt;
					pts.add(new float[] {r.left + number(q.getAttributeValue("x"), 0) * sx, r.top + number(q.getAttributeValue("y"), 0) * sy});
				}
				if (tag.equals("a:close")) {
					p.close();
					closed = true;
				} else if (tag.equals("a:moveTo") && pts.size() == 1) {
					p.moveTo(pts.get(0)[0], pts.get(0)[1]);
				} else if (tag.equals("a:lnTo") && pts.size() == 1) {
					p.lineTo(pts.get(0)[0], pts.get(0)[1]);
				} else if (tag.equals("a:cubicBezTo") && pts.size() == 3) {
					p.cubicTo(pts.get(0)[0], pts.get(0)[1], pts.get(1)[0], pts.get(1)[1], pts.get(2)[0], pts.get(2)[1]);
				} else if (tag.equals("a:quadBezTo") && pts.size() == 2) {
					p.quadTo(pts.get(0)[0], pts.get(0)[1], pts.get(1)[0], pts.get(1)[1]);
				}
				// all collects every point in order, control points included, so an end angle
				// after a curve comes from its last control point.
				all.addAll(pts);
			}
			String fill = path.getAttributeValue("fill");
			// fill shades the colour by a factor: darken 0.6, darkenLess 0.8, lighten 1.4,
			// lightenLess 1.2. Anything else is 1.
			float shade = "darken".equals(fill) ? 0.6f : "darkenLess".equals(fill) ? 0.8f : "lighten".equals(fill) ? 1.4f
					: "lightenLess".equals(fill) ? 1.2f : 1;
			// A path is unstroked only when stroke is "0" or "false".
			add(p, "none".equals(fill) ? -1 : 0, shade, !"0".equals(path.getAttributeValue("stroke")) && !"false".equals(path.getAttributeValue("stroke")));
			int n = all.size();
			// Ends are recorded only for the first path, and only when it is open, unfilled and
			// has at least two points. Otherwise start and end stay null.
			if (!closed && "none".equals(fill) && n > 1 && paths.size() == 1) {
				ends(all.get(0)[0], all.get(0)[1], all.get(1)[0], all.get(1)[1], all.get(n - 1)[0], all.get(n - 1)[1], all.get(n - 2)[0], all.get(n - 2)[1]);
			}
		}
	}

	private static float number(String s, float none) {
		try {
			// Returns the fallback for null and for text that is not a float.
			return s == null ? none : Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return none;
		}
	}

	public final int getPathCount() {
		return paths.size();
	}

	public final Path getPath(int i) {
		return paths.get(i);
	}

	public final int getFillType(int i) {
		return (int) kinds.get(i)[0];
	}

	public final float getShade(int i) {
		return kinds.get(i)[1];
	}

	public final boolean isStroked(int i) {
		return kinds.get(i)[2] != 0;
	}

	/** The shape's width, in points. */
	public final float getWidth() {
		return width;
	}

	/** Path i as a drawable over the frame. */
	public final ShapeDrawable getDrawable(int i) {
		// The path is copied and moved to run from 0,0 to w,h, the space PathShape scales from. A
		// standard size of at least 1 avoids dividing by zero for a flat shape.
		Path p = new Path(paths.get(i));
		p.offset(width / 2, height / 2);
		ShapeDrawable d = new ShapeDrawable(new PathShape(p, Math.max(1, width), Math.max(1, height)));
		d.setBounds((int) (-width / 2), (int) (-height / 2), (int) (width / 2), (int) (height / 2));
		return d;
	}

	/** The bounds of all paths. */
	public final void computeBounds(RectF r) {
		r.setEmpty();
		RectF b = new RectF();
		// Exact bounds of each path are unioned. A flat path, such as a horizontal line, has empty
		// bounds and adds nothing.
		for (Path p : paths) {
			p.computeBounds(b, true);
			r.union(b);
		}
		// With no usable bounds the whole frame is returned instead.
		if (r.isEmpty()) {
			r.set(-width / 2, -height / 2, width / 2, height / 2);
		}
	}

	/**
	 * Null unless the geometry has open line ends.
	 */
	public final Point getStartPoint() {
		return start;
	}

	public final Point getEndPoint() {
		return end;
	}

	public final int getStartAngle() {
		return startAngle;
	}

	public final int getEndAngle() {
		return endAngle;
	}
}
