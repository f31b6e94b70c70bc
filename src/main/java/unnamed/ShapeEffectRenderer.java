/*
 * Reads a shape's effect list and draws its outer shadow and its glow with the shape's own outline
 * paths, on a canvas whose origin is the shape's centre. The shared Paint is reset before and
 * after each effect so no colour or mask filter leaks into the shape's own drawing. The other
 * hooks deliberately draw nothing or return their input.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;

/**
 * Draws the effects of a shape's effect list (a:effectLst) around its outline, on a canvas set
 * to the shape's centre: the outer shadow under the shape, the glow around it.
 */
public final class ShapeEffectRenderer {

	private ShapeEffectRenderer() {
	}

	/**
	 * Returns null when the shape has no effect-list container or no child with the tag; callers
	 * treat null as "effect absent".
	 */
	private static XSLFRoundtripContainer effect(AbstractShape shape, String tag) {
		XPOIStubObject list = shape.getEffectList();
		XPOIStubObject e = list instanceof XSLFRoundtripContainer ? ((XSLFRoundtripContainer) list).getChild(tag) : null;
		return e instanceof XSLFRoundtripContainer ? (XSLFRoundtripContainer) e : null;
	}

	/** The ARGB of an effect's colour (a:srgbClr with its a:alpha), black when it names another kind. */
	private static int color(XSLFRoundtripContainer effect) {
		XPOIStubObject rgb = effect.getChild("a:srgbClr");
		if (!(rgb instanceof XSLFRoundtripContainer)) {
			// Black at alpha 0x80, i.e. half transparent.
			return 0x80000000;
		}
		// val is six hex digits with no alpha byte. alpha is in thousandths of a percent, so 50000
		// gives 50000*255/100000 = 127; "FF0000" at 50000 yields 0x7FFF0000. A missing alpha means
		// opaque.
		int color = Integer.parseInt(((XSLFRoundtripContainer) rgb).getAttributeValue("val"), 16);
		XPOIStubObject alpha = ((XSLFRoundtripContainer) rgb).getChild("a:alpha");
		String a = alpha instanceof XSLFRoundtripContainer ? ((XSLFRoundtripContainer) alpha).getAttributeValue("val") : null;
		return (a == null ? 0xFF : Integer.parseInt(a) * 255 / 100000) << 24 | color;
	}

	private static float points(XSLFRoundtripContainer e, String name) {
		String v = e.getAttributeValue(name);
		// EMU to points at 12700 EMU a point, so 38100 is 3pt. A missing attribute gives 0.
		return v == null ? 0 : Long.parseLong(v) / 12700f;
	}

	/** The outer shadow (a:outerShdw): the filled paths again, moved by its distance in its direction, blurred. */
	public static void drawEffects(Canvas cvs, AbstractShape shape, Paint p, float scale) {
		XSLFRoundtripContainer shadow = effect(shape, "a:outerShdw");
		if (shadow == null) {
			return;
		}
		String dir = shadow.getAttributeValue("dir");
		// dir is in 60000ths of a degree, measured clockwise on a y-down canvas. 5400000 is 90
		// degrees: cos 0, sin 1, so the shadow shifts straight down by dist.
		double angle = Math.toRadians(dir == null ? 0 : Integer.parseInt(dir) / 60000.0);
		float dist = points(shadow, "dist");
		float blur = points(shadow, "blurRad");
		p.reset();
		p.setAntiAlias(true);
		p.setColor(color(shadow));
		if (blur > 0) {
			// Without a blurRad there is no mask filter and the shadow has hard edges.
			p.setMaskFilter(new BlurMaskFilter(blur * scale / 2, BlurMaskFilter.Blur.NORMAL));
		}
		ShapePaths paths = shape.getShapeProperties().paths;
		// save/restoreToCount keeps the translation from affecting anything drawn after the
		// shadow.
		int count = cvs.save();
		cvs.translate((float) (dist * Math.cos(angle)), (float) (dist * Math.sin(angle)));
		for (int i = 0; i < paths.getPathCount(); i++) {
			// Unfilled paths (fill type -1, e.g. lines) cast their shadow as a stroke of the line
			// width; all others are filled.
			p.setStyle(paths.getFillType(i) == -1 ? Paint.Style.STROKE : Paint.Style.FILL);
			p.setStrokeWidth(shape.getShapeProperties().lineWidth);
			cvs.drawPath(paths.getPath(i), p);
		}
		cvs.restoreToCount(count);
		p.reset();
	}

	/** Effects drawn only while the shape is selected: none besides the view's own selection frame. */
	public static void drawSelectionEffects(Canvas cvs, AbstractShape shape, Paint p, float scale, Frame activeFrame, RenderOptions options) {
	}

	/** The glow (a:glow): the outline drawn wide in its colour, under the shape. */
	public static void drawEffectLayer(Canvas cvs, AbstractShape shape, Paint p, float scale, boolean under) {
		XSLFRoundtripContainer glow = effect(shape, "a:glow");
		// The glow is drawn only in the call made before the shape itself (under true); the later
		// call returns at once.
		if (glow == null || !under) {
			return;
		}
		p.reset();
		p.setAntiAlias(true);
		p.setColor(color(glow));
		p.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the outline, so width 2*rad reaches rad points outside it; a
		// 5pt rad gives a 10pt stroke.
		p.setStrokeWidth(points(glow, "rad") * 2);
		ShapePaths paths = shape.getShapeProperties().paths;
		for (int i = 0; i < paths.getPathCount(); i++) {
			cvs.drawPath(paths.getPath(i), p);
		}
		p.reset();
	}

	/** Effects over the frame once it is drawn (reflection, soft edges): none of them are read. */
	public static void drawFrameEffects(Canvas cvs, Frame frame, Paint p, float scale) {
	}

	/** The matrix of a text fill moved as the shape's effects move it: as it is. */
	public static Matrix transformForEffects(Matrix m, AbstractShape shape) {
		return m;
	}
}
