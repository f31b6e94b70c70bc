/*
 * Renders PPTX slide content onto an Android Canvas: shapes with geometry, gradient, picture and
 * tiled-image fills, outlines with arrow heads, text bodies with selection and cursor, and also
 * tables, charts, OLE objects and dashed placeholder outlines. For a shape, drawShape saves the
 * canvas and positions it with applyShapeTransform. When isBackground is set it draws effects,
 * then the tiled fill, then either the picture fill or the geometry fill and stroke, and restores
 * the canvas. It then draws the text body under a separate save, and drawTextBody positions each
 * paragraph itself. The static paints, the chart renderer and the ColorMatrix with its backing
 * array are shared by all calls, and drawPictureFill writes brightness into that array.
 */
package com.qo.android.quickpoint.painter.pptx;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qo.android.quickpoint.painter.XBlipFill;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.poi.xslf.model.Fill;
import org.apache.poi.xslf.model.GradientFill;
import org.apache.poi.xslf.model.Line;
import org.apache.poi.xslf.model.Line$Side;
import org.apache.poi.xslf.model.NoFill;
import org.apache.poi.xslf.model.SolidFill;
import org.apache.poi.xslf.model.xfrm.Transform;
import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.GraphicFrame;
import org.apache.poi.xslf.usermodel.OleObject;
import org.apache.poi.xslf.usermodel.Paragraph;
import org.apache.poi.xslf.usermodel.ShapeTree;
import org.apache.poi.xslf.usermodel.Table;
import org.apache.poi.xslf.usermodel.TableCell;

import unnamed.IntentUtils;
import unnamed.CursorPosition2;
import unnamed.TextLayoutUtils;
import unnamed.ShaderTarget;
import unnamed.ColorShaderTarget;
import unnamed.ParagraphOffset;
import unnamed.RenderOptions;
import unnamed.ShapeFillPainter;
import unnamed.ShapeEffectRenderer;
import unnamed.Insets;
import unnamed.ChartPictureFactory;
import unnamed.TextLayout;
import unnamed.ShapeTextBody;
import unnamed.ChartModel2;
import unnamed.ShapeProperties2;
import unnamed.ShapePaths;

public final class PPTXShapePainter {
	/**
	 * Computes the factor applied to arrow-head length and width. Widths below 1 count as 1. From
	 * width 3 upward the factor grows with the width (0.25 per unit for type 3, 0.2 otherwise);
	 * below 3 it is fixed at 0.5 for type 4 and 0.4 otherwise. Example: width 4 with type 3 gives
	 * 1.0; width 2 with type 3 gives 0.4.
	 */
	private static float scaleForMarker(float lineWidth, int lineType) {
		float scale;
		if (lineWidth < 1.0) {
			lineWidth = 1.0F;
		}
		if (lineWidth >= 3.0F) {
			if (lineType == 3) {
				scale = 0.25F * lineWidth;
			} else {
				scale = 0.2F * lineWidth;
			}
		} else if (lineType == 4) {
			scale = 0.5F;
		} else {
			scale = 0.4F;
		}
		return scale;
	}

	/**
	 * Returns the cell height in points. For direction-0 text with a body, it adds the top and
	 * bottom margins to the height of every paragraph, each laid out at the text width minus its
	 * left offset, and keeps the larger of that sum and the stored height. Example: stored 20,
	 * margins 4+4, two paragraphs 12 high each gives 32. drawTable uses this to grow rows.
	 */
	public static int measureCellHeight(TableCell cell, TextPaint paint) {
		int i = cell.getHeight() / Transform.EMU_PER_POINT;
		
		if (cell.getTextDirection() == 0 && cell.getTextBody() != null) {
			int w,h,j;
			int minHeight = 0;
			minHeight += cell.getTopMargin() / Transform.EMU_PER_POINT;
			minHeight += cell.getBottomMargin() / Transform.EMU_PER_POINT;
			List<CharSequence> l = cell.getTexts();
			List<Integer> m = cell.getLeftOffsets();
			w = cell.getTextWidth() / Transform.EMU_PER_POINT;
			
			for (j = 0; j < l.size(); j++) {
				
				int k = w;
				// The left offset is only subtracted when some width remains. Example: width 100
				// with offset 30 wraps at 70; with offset 120 it wraps at the full 100.
				if(w - m.get(j).intValue() > 0){
					k = w - m.get(j).intValue();
				}
				
				// Same spacing and padding arguments as drawCellText uses, so the measured heights
				// match the drawn ones.
				StaticLayout layout = new StaticLayout(l.get(j), paint, k, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
				h = layout.getHeight();
				minHeight += h;
			}
			// The stored cell height acts as a minimum; text can only make the cell taller.
			i = Math.max(i, minHeight);
		}
	return i;
	}
	/**
	 * Posts a (-1, 1) scale onto the given matrix for each of flipH and flipV that is set, then
	 * returns the same matrix instance.
	 */
	private static Matrix applyFlips(Matrix matrix, AbstractShape shape) {
		if (shape.getShapeProperties().flipH) {
			matrix.postScale(-1.0F, 1.0F);
		}
		if (shape.getShapeProperties().flipV) {
			matrix.postScale(-1.0F, 1.0F);
		}
		return matrix;
	}

	/**
	 * Shared by drawChart and handed out by getChartRenderer.
	 */
	private static final ChartPictureFactory chartRenderer = new ChartPictureFactory(null);

	private static final TextPaint cursorPaint = new TextPaint(129);

	private static final Paint selectionPaint = new Paint();

	private static final Paint blackPaint = new Paint();

	private static final Paint borderPaint = new Paint();

	/**
	 * Dashed hairline outline used by drawPlaceholders; a stroke width of 0 draws one pixel wide
	 * whatever the canvas scale, and the dash runs 1 unit on and 2 off.
	 */
	private static final Paint placeholderPaint = new Paint();
	static {
		placeholderPaint.setColor(Color.DKGRAY);
		placeholderPaint.setStrokeWidth(0);
		placeholderPaint.setStyle(Paint.Style.STROKE);
		placeholderPaint.setPathEffect(new DashPathEffect(new float[]{1, 2}, 0));

		selectionPaint.setColor(-2005029166);
		blackPaint.setColor(Color.BLACK);
		borderPaint.setColor(Color.BLACK);
	}

	public static ChartPictureFactory getChartRenderer() {
		return chartRenderer;
	}

	/**
	 * Prepares the stroke paint for an arrow head. It clears the dash effect so heads are solid,
	 * and switches to fill style for end types 1 to 5; other types keep whatever style the paint
	 * already had.
	 */
	private static void applyStyleFill(int lineEnd, Paint p) {
		p.setPathEffect(null);

		if (lineEnd == 3 || lineEnd == 4 || lineEnd == 2 || lineEnd == 1 || lineEnd == 5) {
			p.setStyle(Paint.Style.FILL);
		}
	}

	private static void drawSelectionRange(Canvas cvs, int paragraphIndex, AbstractShape shape,
	        RenderOptions renderOptions) {

		CursorPosition2 startPos = renderOptions.getSelectionStart();
		CursorPosition2 endPos = renderOptions.getSelectionEnd();
		// Only paragraphs lying between the selection's start and end paragraphs, inclusive, get
		// any highlight.
		if ((paragraphIndex <= endPos.paragraph)
		        && (paragraphIndex >= startPos.paragraph)) {

			TextLayout layout = shape.getShapeProperties().getParagraphLayout(paragraphIndex,
			        shape);

			// set start and end of selection
			int start = layout.getLineStart(0);
			// The first selected paragraph starts at the selection offset, the last one ends at
			// its offset, and paragraphs in between span their whole layout. Example: a selection
			// from paragraph 1 offset 5 to paragraph 3 offset 2 fully highlights paragraph 2.
			if (paragraphIndex == startPos.paragraph) {
				start = startPos.offset;
			}

			int end = layout.getLineEnd(layout.getLineCount() - 1);
			if (paragraphIndex == endPos.paragraph) {
				end = endPos.offset;
			}

			// set start and end of selections. We must know how many lines selection occupy.
			int startLine = layout.getLineForOffset(start);
			int endLine = layout.getLineForOffset(end);
			// One rectangle per covered line: it takes the line's bounds, then moves the left edge
			// to the horizontal position of that line's first selected offset.
			for (int i = startLine; i <= endLine; i++) {

				// we must decide where draw
				int lineStart = layout.getLineStart(i);
				int lineEnd = layout.getLineEnd(i) - 1;
				if (i == startLine) {
					lineStart = start;
				}
				if (i == endLine) {
					lineEnd = end;
				}

				Rect toFill = new Rect();
				layout.getLineBoundsRect(i, toFill);

				toFill.left = (int) layout.getHorizontalPosition(lineStart);

				// Only the final selected line is cut at the selection end; earlier lines keep the
				// right edge of their line bounds.
				if (i == endLine) {
					toFill.right = (int) layout.getHorizontalPosition(lineEnd);
				}

				cvs.drawRect(toFill, selectionPaint);
			}
		}
	}

	/**
	 * Paints a table cell background and does nothing for a null fill. A solid fill draws its
	 * color, a gradient draws its shaders one after another, NoFill draws with color 0, and any
	 * other fill type falls back to white. The paint is left in fill style, possibly anti-aliased.
	 */
	private static void drawFill(Canvas cvs, Paint p, float x1,
	        float y1, float x2, float y2, Fill fill) {

		if (fill != null) {
			p.setStyle(Paint.Style.FILL);

			if (fill instanceof SolidFill) {
				p.setColor(((SolidFill) fill).getColor().getColorValue()
				        .intValue());
				cvs.drawRect(x1, y1, x2, y2, p);
			} else if (fill instanceof GradientFill) {
				GradientFill grdFill = (GradientFill) fill;
				Rect r = new Rect((int)x1, (int)y1, (int)x2, (int)y2);
				Vector<Shader> shaders = IntentUtils.createGradientShaders(grdFill, r, false);
				p.setAntiAlias(true);

				// drawPaint covers the whole clip, so the clip to the cell rectangle keeps each
				// gradient layer inside the cell.
				cvs.save();
				cvs.clipRect(r);
				for (int i = 0; i < shaders.size(); i++) {
					p.setShader(shaders.get(i));
					cvs.drawPaint(p);
				}
				cvs.restore();

				// The same Paint is reused for later cells and borders, so the shader must not
				// stay attached.
				p.setShader(null);
			} else if (fill instanceof NoFill) {
				p.setColor(0);
				cvs.drawRect(x1, y1, x2, y2, p);
			} else {
				p.setColor(Color.WHITE);
				cvs.drawRect(x1, y1, x2, y2, p);
			}
		}
	}

	private static void drawBorder(Canvas cvs, Paint p, float x1,
	        float y1, float x2, float y2, Line line) {
		if (line != null) {
			p.setStyle(Paint.Style.STROKE);
			// Line widths are in EMUs; dividing by 12700, the OOXML EMUs per point, gives points.
			// Example: 25400 EMU becomes a 2-point stroke.
			p.setStrokeWidth(line.getWidth() / 12700.0F);

			if (line.getDash() != 0) {
				float[] dash = IntentUtils.createDashPattern(line.getDash(), line.getWidth() / 12700.0F);
				p.setPathEffect(new DashPathEffect(dash, 0));
			} else {
				p.setPathEffect(null);
			}
			
			
			// Black is the default; only a solid line fill with a color overrides it.
			p.setColor(Color.BLACK);

			if (line.getFill() instanceof SolidFill) {
				SolidFill sf = (SolidFill) line.getFill();

				if (sf.getColor() != null) {
					p.setColor(sf.getColor().getColorValue().intValue());
				}
			}

			// A NoFill line still updates the paint but draws nothing.
			if (!(line.getFill() instanceof NoFill)) {
				cvs.drawLine(x1, y1, x2, y2, p);
			}
		}
	}

	/**
	 * Draw table cell text
	 * 
	 * @param cvs
	 *            canvas
	 * @param paint
	 *            - paint
	 * @param l
	 *            - left
	 * @param t
	 *            - top
	 * @param r
	 *            - right
	 * @param b
	 *            - bottom
	 * @param tableCell
	 *            - table cell instance
	 */
	private static void drawCellText(Canvas cvs, TextPaint paint, float l, float t, float r, float b, TableCell tableCell) {
		// Lays out each paragraph at the length along the text direction, records where each
		// paragraph starts vertically, shifts the block for the vertical anchor, rotates the
		// canvas for vertical text and draws every layout under a clip to the cell rectangle.
		int mainDimension, maxWidth, offsetUpDown = 0, textHeight = 0;

		if (tableCell.getTextBody() != null) {
			// set up the clipping region for painting image
			cvs.save();
			cvs.clipRect(l, t, r, b);

			// setting up margins
			float margLeft = (tableCell.getLeftMargin()) / Transform.EMU_PER_POINT;
			float margTop = (tableCell.getTopMargin()) / Transform.EMU_PER_POINT;
			float margRight = (tableCell.getRightMargin()) / Transform.EMU_PER_POINT;
			float margBottom = (tableCell.getBottomMargin()) / Transform.EMU_PER_POINT;

			// list for painting
			List<CharSequence> textsToPaint = tableCell.getTexts();
			// vertical offset of each paragraph, starting with 0
			List<Integer> textHeights = new ArrayList<Integer>();
			List<StaticLayout> staticLayouts = new ArrayList<StaticLayout>(textsToPaint.size());
			List<Integer> leftOffsets = tableCell.getLeftOffsets();
			textHeights.add(0);

			// set up main and sec dimension, main is parallel to text
			if (tableCell.getTextDirection() == 0) {
				mainDimension = (tableCell.getTextWidth()) / Transform.EMU_PER_POINT;
				maxWidth = (tableCell.getTextHeight()) / Transform.EMU_PER_POINT;
			} else {
				maxWidth = (tableCell.getTextWidth()) / Transform.EMU_PER_POINT;
				mainDimension = (tableCell.getTextHeight()) / Transform.EMU_PER_POINT;
			}

			// calculate height of each paragraph for later adjustment
			for (int z = 0; z < textsToPaint.size(); z++) {
				int h, w;
				if (mainDimension - leftOffsets.get(z).intValue() > 0) {
					w = mainDimension - leftOffsets.get(z).intValue();
				} else {
					w = mainDimension;
				}

				// The Layout constructor rejects a negative width, so the width is clamped to 0.
				if (w < 0)
					w = 0;

				StaticLayout layout = new StaticLayout(textsToPaint.get(z), paint, w,
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
				staticLayouts.add(layout);
				h = layout.getHeight();
				textHeight += h;
				// textHeights holds running totals, so entry x is the top of paragraph x. Example:
				// heights 10 and 14 give [0, 10, 24].
				textHeights.add(textHeight);
			}

			// align top or bottom
			String vAlign = tableCell.getVerticalAnchor();

			// this is the same for 'top'
			if ("b".equals(vAlign)) {
				// Example: extent 60 and text 24 give a bottom offset of 36 and a centre offset of
				// 18. Text taller than the cell gives a negative offset that moves it upward, and
				// any other anchor value, including null, keeps 0.
				offsetUpDown = maxWidth - textHeight;
			} else if ("ctr".equals(vAlign)) {
				offsetUpDown = (maxWidth - textHeight) / 2;
			}

			// Direction 2 puts the origin at the bottom-left inside the margins and rotates 270
			// degrees, so lines run upward. Direction 1 puts it at the top-right and rotates 90
			// degrees, so lines run downward.
			if (tableCell.getTextDirection() == 2) {
				cvs.translate(l + margLeft, b - margBottom);
				cvs.rotate(270);
			} else if (tableCell.getTextDirection() == 1) {
				cvs.translate(r - margRight, t + margTop);
				cvs.rotate(90);
			} else { // if horizontal
				cvs.translate(l + margLeft, t + margTop);
			}

			for (int x = 0; x < textsToPaint.size(); x++) {
				// Each paragraph is shifted to its left offset and stacked top, then shifted back,
				// so every paragraph is placed from the same rotated origin.
				cvs.translate(leftOffsets.get(x).intValue(), textHeights.get(x)
						.intValue()
						+ offsetUpDown);
				staticLayouts.get(x).draw(cvs);
				cvs.translate(-leftOffsets.get(x).intValue(), -textHeights.get(x)
						.intValue()
						- offsetUpDown);
			}
			cvs.restore();
		}
	}

	/**
	 * Fills each path of the shape geometry, skipping paths whose fill type is -1, and resets the
	 * paint for each path. A solid color is scaled per path by its shade multiplier, capped at 255
	 * and with alpha kept. Example: (200,100,50) with shade 1.5 becomes (255,150,75). Gradients
	 * are drawn per path, and fill types other than solid and gradient draw nothing here.
	 */
	public static void drawGeometryFill(Canvas cvs, AbstractShape shape, Paint paint, Shader lineMask) {
		int color;
		ShapePaths shapePaths = shape.getShapeProperties().paths;

		for (int x = 0; x < shapePaths.getPathCount(); x++) {
			if (shapePaths.getFillType(x) == -1) {
				continue;
			}

			paint.reset();

			Fill fill = shape.getShapeProperties().getFill();

			if (fill instanceof SolidFill) {
				color = IntentUtils.getFillColor(shape.getShapeProperties());

				float multiplier = shapePaths.getShade(x);

				float blue = Color.blue(color) * multiplier;

				float green = Color.green(color) * multiplier;

				float red = Color.red(color) * multiplier;

				int alpha = Color.alpha(color);

				blue = Math.min(255, blue);
				green = Math.min(255, green);
				red = Math.min(255, red);

				color = Color.argb(alpha, (int) red, (int) green, (int) blue);

				// transparent black and transparent white are not drawn
				if ((color == 0) || (color == 0xFFFFFF)) {
					continue;
				}

				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				// With a line mask, a single-color gradient is combined with the mask in SRC_IN
				// mode, so the fill only shows where the mask has coverage.
				if (lineMask == null) {
					paint.setColor(color);
				} else {
					Shader fillMask = new LinearGradient(0, 0, shapePaths.getWidth(), 0, color, color,
					        Shader.TileMode.CLAMP);
					paint.setShader(new ComposeShader(lineMask, fillMask, PorterDuff.Mode.SRC_IN));
				}
				cvs.drawPath(shapePaths.getPath(x), paint);
			} else if (fill instanceof GradientFill) {
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);

				GradientFill grdFill = ((GradientFill) fill);
				Vector<Shader> shaders = IntentUtils.createGradientShaders((GradientFill) fill,
				        shape.getShapeProperties().getFillRect(), false);
				String path = grdFill.getPathType();
				// For the "rect" path type each band path is paired with the shader at the same
				// index and drawn through the path drawable's paint. For other types the first
				// shader fills the whole path.
				if (path != null && path.equals("rect")) {
					// need to make rectangle
					Rect r = shape.getShapeProperties().getFillRect();
					Vector<Path> paths = IntentUtils.createGradientPaths(grdFill, r.width(), r.height(), r.left, r.top, false);
					int end = paths.size();

					ShapeDrawable sd = shapePaths.getDrawable(x);
					for (int y = 0; y < end; y++) {
						Paint drawablePaint = sd.getPaint();
						drawablePaint.setAntiAlias(true);
						if (lineMask == null) {
							drawablePaint.setShader(shaders.get(y));
						} else {
							drawablePaint.setShader(new ComposeShader(lineMask, shaders.get(y), PorterDuff.Mode.SRC_IN));
						}

						// Saving and restoring around each band keeps one band's clip from
						// narrowing the next.
						int count = cvs.save();
						cvs.clipPath(paths.get(y));
						sd.draw(cvs);
						cvs.restoreToCount(count);
						// The drawable's paint persists beyond this call, so its shader is cleared
						// after each band.
						drawablePaint.setShader(null);
					}
				} else {

					if (lineMask == null) {
						paint.setShader(shaders.get(0));
					} else {
						paint.setShader(new ComposeShader(lineMask, shaders.get(0), PorterDuff.Mode.SRC_IN));
					}

					int count = cvs.save();
					cvs.clipPath(shapePaths.getPath(x));
					cvs.drawPaint(paint);
					cvs.restoreToCount(count);
					paint.setShader(null);
				}

				paint.setShader(null);
			}
		}
	}

	/**
	 * Applies the shape transform to the canvas: outer rotation and scale around the center of the effect bounds,
	 * translation to the shape center, shape rotation, insets and flips. For placeholders the translation to the
	 * center is undone afterwards.
	 * 
	 * @param cvs
	 *            the canvas
	 */
	private static void applyShapeTransform(Canvas cvs, AbstractShape shape, PPTXShapePainter$DrawingElement elem) {
		// Canvas operations multiply in order, so later drawing is first flipped, inset and
		// rotated about the shape centre, then scaled and rotated about the effect-bounds centre.
		// Afterwards the origin sits at the shape centre, except for placeholders.
		ShapeProperties2 sppr = shape.getShapeProperties();
		RectF rect = sppr.getBounds();
		float rotation = sppr.getRotation();
		float outerRotation = sppr.getOuterRotation();
		Insets insets = sppr.insets;
		RectF effectBounds = shape.getEffectBounds();

		if (outerRotation != 0.0F) {
			cvs.rotate(outerRotation, effectBounds.centerX(), effectBounds.centerY());
		}
		// Scaling about the effect-bounds centre keeps that centre fixed; scale 1 on both axes
		// leaves the canvas unchanged.
		cvs.scale(shape.getShapeProperties().getScaleX(), shape.getShapeProperties().getScaleY(), effectBounds.centerX(), effectBounds.centerY());
		cvs.translate(rect.centerX(), rect.centerY());
		if (rotation != 0.0F) {
			cvs.rotate(rotation);
		}
		if (insets != null) {
			cvs.concat(IntentUtils.createInsetMatrix(shape.getShapeProperties().getFillRect(), insets));
		}
		// Both flips mirror about the current origin, the shape centre, and mirror scales commute,
		// so their order does not matter.
		if (sppr.flipV) {
			cvs.scale(1.0F, -1.0F);
		}
		if (sppr.flipH) {
			cvs.scale(-1.0F, 1.0F);
		}
		// Placeholders move the origin back so their bounds can be drawn in slide coordinates.
		if (PPTXShapePainter$DrawingElement.PLACEHOLDER == elem) {
			cvs.translate(-rect.centerX(), -rect.centerY());
		}
	}

	/** Draw slide shape on canvas */
	public static void drawShape(AbstractShape shape, Canvas cvs,
	        float scale, Frame activeFrame, RenderOptions renderOptions,
	        boolean isBackground) {

		Paint p = new Paint();
		ShapeProperties2 sppr = shape.getShapeProperties();

		// Pictures and geometry shapes share the transform and effect steps; only their fill path
		// differs.
		if (shape.isPicture()) {
			if (sppr.isVisible()) {
				int sc = cvs.save();

				{
					applyShapeTransform(cvs, shape, PPTXShapePainter$DrawingElement.PICTURE);
					// Effects, selection effects, the effect layer and frame effects are drawn
					// only when isBackground is set.
					if (isBackground) {
						ShapeEffectRenderer.drawEffects(cvs, shape, p, scale);
						ShapeEffectRenderer.drawSelectionEffects(cvs, shape, p, scale, activeFrame,
						        renderOptions);
						ShapeEffectRenderer.drawEffectLayer(cvs, shape, p, scale, true);
					}
					drawBlipFill(cvs, shape, scale);
					// The picture fill draws the geometry fill and stroke itself, under its own
					// clip.
					drawPictureFill(shape, cvs, scale, sppr.getLineMask());
					if (isBackground) {
						ShapeEffectRenderer.drawFrameEffects(cvs, (Frame) shape, p, scale);
					}
				}

				cvs.restoreToCount(sc);
			}
		} else {
			// A shape without geometry skips fill and stroke but still has its text drawn below.
			if (sppr.geometry != null) {
				if (sppr.isVisible()) {
					int sc = cvs.save();

					applyShapeTransform(cvs, shape, PPTXShapePainter$DrawingElement.SHAPE);
					if (isBackground) {
						ShapeEffectRenderer.drawEffects(cvs, shape, p, scale);
						ShapeEffectRenderer.drawSelectionEffects(cvs, shape, p, scale, activeFrame,
						        renderOptions);
						ShapeEffectRenderer.drawEffectLayer(cvs, shape, p, scale, true);
					}
					drawBlipFill(cvs, shape, scale);
					drawGeometryFill(cvs, shape, p, sppr.getLineMask());
					drawGeometryStroke(shape, cvs, p, sppr.getLineMask());
					if (isBackground) {
						ShapeEffectRenderer.drawFrameEffects(cvs, (Frame) shape, p, scale);
					}

					cvs.restoreToCount(sc);
				}
			}

			int sc = cvs.save();
			// Render options go only to the active frame, so cursor and selection appear only in
			// the frame being edited. The text is drawn outside the shape transform because
			// drawTextBody positions each paragraph itself.
			drawTextBody(shape, cvs, (activeFrame == shape) ? renderOptions : null,
			        PPTXShapePainter$DrawingElement.SHAPE, sppr.getTextRect(), null);
			cvs.restoreToCount(sc);
		}
	}

	/**
	 * Strokes each path marked as stroked when the shape has a line fill other than NoFill. The
	 * color defaults to white unless the line fill is solid. The line body is drawn with
	 * arrow-head areas clipped out, and the heads are then drawn separately at their positions and
	 * angles.
	 */
	public static void drawGeometryStroke(AbstractShape shape, Canvas cvs,
	        Paint p, Shader lineMask) {

		int color;

		ShapePaths shapePaths = shape.getShapeProperties().paths;
		for (int x = 0; x < shapePaths.getPathCount(); x++) {

			Fill fill;

			// The condition also assigns the line fill, so the null and NoFill checks run on the
			// value just read.
			if (!shapePaths.isStroked(x) || ((fill = shape.getShapeProperties().getLineFill()) == null)
			        || (fill instanceof NoFill)) {
				continue;
			}
			p.reset();

			Fill lineFill = shape.getShapeProperties().getLineFill();
			color = Color.WHITE;

			if ((lineFill != null)
			        && (lineFill instanceof SolidFill)) {
				color = ((SolidFill) lineFill).getColor()
				        .getColorValue().intValue();
			}

			int dashType = shape.getShapeProperties().dashType;
			float lineWidth = shape.getShapeProperties().lineWidth;
			float[] dash = IntentUtils.createDashPattern(dashType, lineWidth);

			p.setAntiAlias(true);
			LinearGradient fillMask;
			if (lineMask != null) {
				fillMask = new LinearGradient(0, 0, shapePaths.getWidth(), 0, color,
				        color, Shader.TileMode.CLAMP);
				p.setShader(new ComposeShader(lineMask, fillMask, PorterDuff.Mode.SRC_IN));
			} else {
				p.setColor(color);
			}
			p.setStrokeWidth(lineWidth);
			p.setStyle(Paint.Style.STROKE);

			// Dash patterns are only applied for a non-zero dash type, and then with butt caps and
			// miter joins.
			if (dashType != 0) {
				p.setPathEffect(new DashPathEffect(dash, 0));
				p.setStrokeCap(Paint.Cap.BUTT);
				p.setStrokeJoin(Paint.Join.MITER);
				p.setStrokeMiter(10);
			}

			// The saved count also covers the extra save at the start point, so restoreToCount
			// below removes both arrow clips together.
			int count = cvs.save();

			// keep the line out of the arrow heads
			if (shapePaths.getStartPoint() != null) {
				cvs.save();

				Point startPoint = shapePaths.getStartPoint();
				int startStyle = shape.getShapeProperties().startArrowType;
				int startLength = shape.getShapeProperties().startArrowLength;
				int startWidth = shape.getShapeProperties().startArrowWidth;
				int startAngle = shapePaths.getStartAngle();
				// Example: start length 3, line width 4 and style 3 give a factor of 1.0, so the
				// clip region is 3 long.
				float scale = scaleForMarker(lineWidth, startStyle);
				Path maskPath = IntentUtils.createArrowClipPath(startStyle, startPoint.x, startPoint.y, startAngle,
				        (startLength * scale), (startWidth * scale), lineWidth);

				// DIFFERENCE removes the arrow-head region from the clip, so the line does not
				// show through the head.
				cvs.clipPath(maskPath, Region.Op.DIFFERENCE);
			}
			if (shapePaths.getEndPoint() != null) {
				Point endPoint = shapePaths.getEndPoint();
				int endStyle = shape.getShapeProperties().endArrowType;
				int endLength = shape.getShapeProperties().endArrowLength;
				int endWidth = shape.getShapeProperties().endArrowWidth;
				int endAngle = shapePaths.getEndAngle();
				float scale = scaleForMarker(lineWidth, endStyle);
				Path maskPath = IntentUtils.createArrowClipPath(endStyle, endPoint.x, endPoint.y, endAngle,
				        (endLength * scale), (endWidth * scale), lineWidth);

				cvs.clipPath(maskPath, Region.Op.DIFFERENCE);
			}

			cvs.drawPath(shapePaths.getPath(x), p);

			cvs.restoreToCount(count);

			if (shapePaths.getStartPoint() != null) {
				cvs.save();

				Point startPoint = shapePaths.getStartPoint();
				int startStyle = shape.getShapeProperties().startArrowType;
				int startLength = shape.getShapeProperties().startArrowLength;
				int startWidth = shape.getShapeProperties().startArrowWidth;
				int startAngle = shapePaths.getStartAngle();

				float scale = scaleForMarker(lineWidth, startStyle);
				// The head path is built unrotated at the start point; rotating the canvas about
				// that point gives it the path's start angle.
				Path headPath = IntentUtils.createArrowPath(startStyle, startPoint.x, startPoint.y,
				        (startLength * scale), (startWidth * scale), lineWidth);
				cvs.rotate(startAngle, startPoint.x, startPoint.y);

				applyStyleFill(startStyle, p);
				// Width 0 draws heads as hairline outlines or fills. The line width is put back
				// afterwards, and the paint is reset for the next path, so style changes do not
				// reach other paths.
				p.setStrokeWidth(0);

				cvs.drawPath(headPath, p);
				cvs.clipPath(headPath);

				p.setStrokeWidth(lineWidth);

				cvs.restore();
			}
			if (shapePaths.getEndPoint() != null) {
				cvs.save();

				Point endPoint = shapePaths.getEndPoint();
				int endStyle = shape.getShapeProperties().endArrowType;
				int endLength = shape.getShapeProperties().endArrowLength;
				int endWidth = shape.getShapeProperties().endArrowWidth;
				int endAngle = shapePaths.getEndAngle();

				float scale = scaleForMarker(lineWidth, endStyle);
				Path tailPath = IntentUtils.createArrowPath(endStyle, endPoint.x, endPoint.y, (endLength * scale),
				        (endWidth * scale), lineWidth);
				cvs.rotate(endAngle, endPoint.x, endPoint.y);

				applyStyleFill(endStyle, p);
				p.setStrokeWidth(0);

				cvs.drawPath(tailPath, p);
				cvs.clipPath(tailPath);
				p.setStrokeWidth(lineWidth);

				cvs.restore();
			}
		}
	}

	/** draw text body of shape */
	public static void drawTextBody(AbstractShape shape, Canvas cvs,
	        RenderOptions options, PPTXShapePainter$DrawingElement elem, Rect bounds, Integer textColor) {

		// A non-null textColor forces a single-color target; otherwise the default target is used.
		// Paragraph shaders are set on whichever target is chosen.
		ShaderTarget paintPaperHandler;
		if (textColor != null) {
			paintPaperHandler = new ColorShaderTarget(textColor);
		} else {
			paintPaperHandler = TextLayoutUtils.defaultTarget;
		}

		if (shape.getTextBody() != null) {

			// When the typed body holds content paragraphs, the paragraph list is rebuilt from it
			// and stored on the text body before drawing.
			if (shape.getTypedTextBody() != null
			        && shape.getTypedTextBody() instanceof ShapeTextBody) {
				ShapeTextBody shapeTextBody = shape.getTypedTextBody();
				if (shapeTextBody.getContent() != null
				        && shapeTextBody.getContent().paragraphs != null) {

					ArrayList<Paragraph> paragraphs;
					paragraphs = (ArrayList<Paragraph>) IntentUtils.buildParagraphs(shapeTextBody);
					shape.getTextBody().setParagraphs(paragraphs);
				}
			}

			for (int paragraphIndex = 0; paragraphIndex < shape.getParagraphs()
			        .size(); paragraphIndex++) {
				Paragraph paragraph = shape.getParagraph(paragraphIndex);
				int length;
				ParagraphOffset paragraphOffset = shape.getShapeProperties().getParagraphOffset(paragraph.uid);
				// Each paragraph is drawn under its own save. It is skipped only when its offset
				// carries an explicit false visible flag; a missing offset or flag counts as
				// visible.
				cvs.save();

				if (paragraphOffset == null || paragraphOffset.visible == null || paragraphOffset.visible) {
					int width = (shape.getShapeProperties().widthEmu / Transform.EMU_PER_POINT);
					int height = (shape.getShapeProperties().heightEmu / Transform.EMU_PER_POINT);
					int textMode = shape.getShapeProperties().textMode;
					// right and bottom hold the bounds' width and height, not edge coordinates.
					int left = bounds.left;
					int top = bounds.top;
					int right = bounds.width();
					int bottom = bounds.height();

					float rotation = shape.getShapeProperties().getRotation();

					int vert = 0;

					// For non-horizontal modes, vert becomes width minus height and is used to
					// correct alignment. Mode 1 takes the top as left and the bounds' left as top,
					// adding 90 degrees; other modes derive left and top from the far edges and
					// subtract 90.
					if (textMode != 0) { // 0 means horizontal
						vert = right - bottom;

						if (textMode == 1) {
							left = top;
							top = bounds.left;
							rotation += 90;
						} else {
							left = bounds.bottom - bottom;
							top = bounds.right - right;
							rotation -= 90;
						}
					}

					// length is the line length used for alignment; a zero or negative bounds
					// width falls back to the shape width for horizontal text and its height
					// otherwise.
					if (right < 0) {
						length = 0;
					} else {
						length = right;
					}

					float extraWidthRatio = shape.getShapeProperties().extraWidthEmu
					        / (float) shape.getShapeProperties().widthEmu;

					if (length == 0) {
						length = textMode == 0 ? width : height;
					}
					// Extra width only counts once it exceeds 10% of the shape width. Example:
					// width 1,000,000 EMU with extra 150,000 gives 0.15, so the extra is added.
					if (extraWidthRatio > 0.1F) {
						length += shape.getShapeProperties().extraWidthEmu / Transform.EMU_PER_POINT;
					}

					int padding = TextLayoutUtils.getVerticalOffset(shape);

					// height of the preceding paragraphs
					float spacing = 0;
					// Sums the total heights of all earlier paragraphs to give this paragraph's
					// vertical start; it is recomputed for every paragraph.
					for (int prev = 0; prev < paragraphIndex; prev++) {
						Paragraph previousParagraph = shape.getParagraph(prev);
						spacing += shape.getShapeProperties().getParagraphLayoutById(previousParagraph.uid, shape).getTotalHeight();
					}

					paragraphOffset = shape.getShapeProperties().getParagraphOffset(shape.getParagraph(paragraphIndex).uid);

					float x1 = left;
					float y1 = top;

					TextLayout paragraphLayout = shape.getShapeProperties().getParagraphLayout(paragraphIndex, shape);

					int alignment = paragraphLayout.getAlignment();
					// handle base on paragraph alignment

					if (alignment == 2) { // centered
						// Example: length 200 and paragraph width 80 with vert 0 move the
						// paragraph 60 right when centred and 120 right when right-aligned.
						x1 += ((length / 2) - (paragraphLayout.getMaxWidth() / 2) - (vert / 2));
					} else if (alignment == 1) { // right aligned
						x1 += length - paragraphLayout.getMaxWidth() - vert;
					}

					Shader s = null;

					// handle textbody Outer Shadow
					float w;
					float x2;
					// In the outer-effect pass the canvas is only rotated by the text's extra
					// rotation about the bounds centre and moved to the aligned stacked position;
					// the paragraph offset transforms below are not applied.
					if (PPTXShapePainter$DrawingElement.OUTER_SHAPE_EFFECT == elem) {
						RectF bd = shape.getShapeProperties().getBounds();
						cvs.rotate(rotation - shape.getShapeProperties().getRotation(),
						        bd.centerX(), bd.centerY());
						cvs.translate(x1, top + padding + spacing);

						paragraph = shape.getParagraph(paragraphIndex);

						Shader paragraphShader = shape.getShapeProperties()
						        .getParagraphShader(paragraph.uid);

						// A shader is used only when the paragraph has both a shader and a text
						// fill on its offset; otherwise s stays null.
						if (paragraphShader == null || paragraphOffset.textFill == null) {
							// no paragraph shader
						} else {
							s = shape.getShapeProperties()
							        .getParagraphShader(paragraph.uid);

							Matrix lm = new Matrix();
							s.getLocalMatrix(lm);
							lm = applyFlips(lm, shape);
							w = paragraphLayout.getMaxWidth() / 2;
							lm.postTranslate(w, -top - (padding + spacing));
							if (shape.getEffectList() != null) {
								lm = ShapeEffectRenderer.transformForEffects(lm, shape);
							}
							s.setLocalMatrix(lm);
						}

						// Setting null clears a shader left on the shared target by an earlier
						// paragraph.
						paintPaperHandler.setShader(s);
					} else {

						// find the leftmost line start and the widest line of the paragraph
						float longestLayoutExtent = paragraphLayout.getHorizontalPosition(0);

						float longestLayoutAdv = 0;

						for (int e = 0; e < paragraphLayout.getLineCount(); e++) {

							float lineLeft = paragraphLayout.getHorizontalPosition(paragraphLayout.getLineStart(e));
							float lineWidth = paragraphLayout.getHorizontalPosition(paragraphLayout.getLineEnd(e) - 1) - lineLeft;

							if (longestLayoutExtent > lineLeft) {
								longestLayoutExtent = lineLeft;
							}
							if (lineWidth > longestLayoutAdv) {
								longestLayoutAdv = lineWidth;
							}
						}
						x2 = longestLayoutExtent + longestLayoutAdv / 2.0F;

						float centerX;
						float centerY;
						float anchorX = 0;
						float anchorY = 0;
						float sx = 1;
						float sy = 1;
						float boundsScaleX = 1;
						float boundsScaleY = 1;
						float rot = 0;
						float textsH = 0;
						boolean parag;

						// Rotation and extra rotation are summed. Relative offsets scale against
						// the text-bounds size, while absolute offsets scale against the
						// paragraph's own width and height.
						if (paragraphOffset != null) {
							int paraUID = shape.getParagraph(paragraphIndex).uid;
							ParagraphOffset paraAtIndex = (ParagraphOffset) shape.getShapeProperties().paragraphOffsets.get(paraUID);
							if (paraAtIndex != null) {
								if (paraAtIndex.rotation != null) {
									rot += paraAtIndex.rotation;
								}
								if (paraAtIndex.extraRotation != null) {
									rot += paraAtIndex.extraRotation;
								}
							}

							if (!paragraphOffset.absolute) {
								boundsScaleX = paragraphOffset.scaleX(shape.getShapeProperties().getTextBounds().width());
								boundsScaleY = paragraphOffset.scaleY(shape.getShapeProperties().getTextBounds().height());
							} else {
								sx = paragraphOffset.scaleX(longestLayoutAdv);
								sy = paragraphOffset.scaleY(paragraphLayout.getTotalHeight());
							}
						}

						RectF cliprect = shape.getEffectBounds();
						// Relative offsets rotate and scale about the effect-bounds centre before
						// the text is placed. Absolute offsets use their own centre, or the
						// text-bounds centre when unset, and pivot later at x2 and half the
						// paragraph height in paragraph coordinates.
						if (paragraphOffset == null || !paragraphOffset.absolute) {
							RectF bd;
							if (paragraphOffset == null) {
								bd = shape.getShapeProperties().getTextBounds();
							} else {
								bd = shape.getShapeProperties().getBounds();
							}

							// pivot for rotate and translate
							centerX = bd.centerX();
							centerY = bd.centerY();

							// pivot for paragraph rotation and scale
							anchorX = cliprect.centerX();
							anchorY = cliprect.centerY();
							parag = true;
						} else {
							if (paragraphOffset.centerX != null) {
								centerX = paragraphOffset.centerX.intValue();
							} else {
								centerX = shape.getShapeProperties().getTextBounds().centerX();
							}
							if (paragraphOffset.centerY != null) {
								centerY = paragraphOffset.centerY.intValue();
							} else {
								centerY = shape.getShapeProperties().getTextBounds().centerY();
							}
							textsH = paragraphLayout.getTotalHeight();
							textsH /= 2.0f;
							parag = false;
						}

						Insets i = shape.getShapeProperties().insets;

						boolean shapeNoAutofit = false;
						if (shape.getTextBody() != null && shape.getTextBody().getBodyProperties() != null) {
							shapeNoAutofit = shape.getTextBody().getBodyProperties().isNoAutofit();
						}

						// The inset matrix is applied about the shape centre in the unrotated
						// frame: rotate in, concatenate, rotate back. It is skipped when the body
						// is set to no autofit.
						if (i != null && (!shapeNoAutofit)) {
							// apply the inset transform around the shape center
							cvs.translate(shape.getShapeProperties().getBounds()
									.centerX(), shape.getShapeProperties().getBounds()
									.centerY());
							cvs.rotate(rotation);
							cvs.concat(shape.getShapeProperties().getInsetMatrix());
							cvs.rotate(-rotation);
							cvs.translate(-shape
							        .getShapeProperties()
							        .getBounds()
							        .centerX(), -shape
							        .getShapeProperties()
							        .getBounds()
							        .centerY());
						}

						float translateX = x1 + centerX;
						float translateY = y1 + centerY;

						if (parag) {
							cvs.rotate(rot, anchorX, anchorY);
							if (boundsScaleX != 1 || boundsScaleY != 1) {
								cvs.scale(boundsScaleX, boundsScaleY, anchorX, anchorY);
							}
						}

						cvs.rotate(rotation, centerX, centerY);

						// padding is the vertical offset from TextLayoutUtils; adding spacing
						// stacks this paragraph under the earlier ones.
						cvs.translate(translateX, padding + translateY + spacing);

						if (!parag) {
							cvs.rotate(rot, x2, textsH);
						}
						if ((sx != 1 || sy != 1) && !parag) {
							cvs.scale(sx, sy, x2, textsH);
						}

						// Mirroring both axes equals a 180-degree turn, so the text is not
						// mirrored. The pivot is the shape centre expressed in the coordinates
						// after the last translation.
						if (shape.getShapeProperties().flipV) {
							w = centerX - translateX;
							cvs.scale(-1f, -1f, w, centerY - (padding + translateY + spacing));
						}

						// draw paragraph gradient, and paint paragraph is parallel to original rectangle,
						// so we must recalculate fill mask from unfliped rect.

						paragraph = shape.getParagraph(paragraphIndex);

						Shader paragraphShader = shape.getShapeProperties().getParagraphShader(paragraph.uid);

						if ((paragraphShader == null) || (paragraphOffset.textFill == null)) {
							// no paragraph shader
						} else {
							s = shape.getShapeProperties().getParagraphShader(paragraph.uid);

							Matrix lm = new Matrix();
							s.getLocalMatrix(lm);
							lm = applyFlips(lm, shape);

							// Absolute paragraphs move the shader to the paragraph pivot. Others
							// shift it by half the paragraph width and up by the text's top offset
							// so it lines up with the shape.
							if (paragraphOffset.absolute) {
								textsH = paragraphLayout.getTotalHeight();
								textsH /= 2.0f;

								lm.postTranslate(x2, textsH);
							} else {
								w = paragraphLayout.getMaxWidth() / 2; // move the origin to the shape
								lm.postTranslate(w, -top - (padding + spacing));
							}
							s.setLocalMatrix(lm);
						}
						paintPaperHandler.setShader(s);
					}

					TextLayout layout = shape.getShapeProperties().getParagraphLayoutById(paragraph.uid, shape);

					// getCursor is only called when options exist; the flag says whether the
					// cursor lies in this paragraph.
					shape.getShapeProperties().prepareParagraph(paragraphIndex, options != null && options.getCursor().paragraph == paragraphIndex, shape);

					layout.drawVisibleLines(cvs, paintPaperHandler);

					// Selection and cursor are skipped in the outer-effect pass, and a selection
					// takes precedence over the cursor.
					if (options != null) {
						if ((elem != PPTXShapePainter$DrawingElement.OUTER_SHAPE_EFFECT)) {
							if (options.hasSelection()) {
								drawSelectionRange(cvs, paragraphIndex, shape, options);
							} else if (options.isCursorVisible()) {
								TextPaint cursorPaint = PPTXShapePainter.cursorPaint;

								CursorPosition2 cursor = options.getCursor();
								int ParIndex = cursor.paragraph;
								if (ParIndex == paragraphIndex) {

									ArrayList<Paragraph> paragraphs = (ArrayList<Paragraph>) shape.getParagraphs();

									// VALIDATION
									if (ParIndex < 0 || ParIndex > paragraphs.size()) {
										throw new IllegalArgumentException("Cursor position " +
										        "" + ParIndex + " is invalid");
									}

									// the cursor is within the paragraph currently being drawn
									layout = shape.getShapeProperties().getParagraphLayout(ParIndex,
									        shape);

									int lineOffset = cursor.offset;

									// The cursor is a vertical line at the offset's horizontal
									// position, spanning its line from top to bottom; x1 and y1
									// are reused to hold that top and bottom.
									int cursorLine = layout.getLineForOffset(lineOffset);
									x1 = layout.getLineTop(cursorLine);
									y1 = layout.getLineBottom(cursorLine);

									x2 = layout.getHorizontalPosition(lineOffset);
									cvs.drawLine(x2, x1, x2, y1, cursorPaint);
								}
							}
						}

					}
					cvs.restore();
									
				cursorPaint.setShader(null);
				}
			}
		}
	}

	/**
	 * Draws the chart of a graphic frame.
	 */
	public static void drawChart(GraphicFrame shape, Canvas cvs) {
		// Requires a chart. The model is resized to the frame bounds on every draw before
		// rendering into them; a null model draws nothing.
		if (!(shape.hasChart())) {
			throw new IllegalArgumentException("Frame should contain Chart");
		}

		ChartModel2 model = shape.getChartModel();
		if (model != null) {
			Rect b = new Rect();
			b.set(shape.getTransform().getBounds());
			model.setWidth(b.width());
			model.setHeight(b.height());

			chartRenderer.drawChart(model, cvs, b);
		}
	}

	public static void drawOleObject(GraphicFrame shape, Canvas cvs, float scale) {
		// Requires an OLE object. The drawable is requested at the bounds size times scale but
		// drawn into the unscaled rounded bounds. Example: 100 wide at scale 2 requests 200 pixels
		// drawn into a 100-wide rect.
		if (!(shape.hasOleObject())) {
			throw new IllegalArgumentException("Frame should contain OleObject");
		}
		final OleObject oleObject = shape.getOleObject();
		RectF r = new RectF(shape.getTransform()
		        .getBounds());
		Rect b = new Rect();
		r.round(b);

		// get drawable, with scaling
		Drawable drawable = oleObject.getDrawable((int) (r.width() * scale), (int) (r.height() * scale));
		if (drawable != null) {
			drawable.setBounds(b);

			if (drawable instanceof PictureDrawable) {
				PictureDrawable pictureDrawable = (PictureDrawable) drawable;
				Picture picture = pictureDrawable.getPicture();
				Rect bounds = pictureDrawable.getBounds();
				// A picture drawable is drawn with drawPicture, which scales the picture into the
				// bounds; a null picture draws nothing.
				if (picture != null)
					cvs.drawPicture(picture, bounds);
			} else {
				drawable.draw(cvs);
			}

		}

	}

	/**
	 * Requires a table. The first pass finds each row's bottom edge and the second draws fill,
	 * text and borders cell by cell. Example: top 50 with cells 20 and 30 high in row 0 gives a
	 * row-0 bottom of 80.
	 */
	public static void drawTable(GraphicFrame shape, Canvas cvs, boolean showText) {
		if (!(shape.isTable())) {
			throw new IllegalArgumentException("Frame should contain table");
		}

		Paint p = new Paint();
		p.setAntiAlias(true);
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Table table = shape.getTable();

		float left = shape.getTransform().getBounds().left;
		float y = shape.getTransform().getBounds().top;
		float w;
		float h;

		// bottom of each row
		float[] rowHeight = new float[table.getRowCount()];
		rowHeight[0] = y;
		float rowTop = y;

		for (int i = 0; i < rowHeight.length; i++) {
			for (TableCell cell : table.getRow(i).getCells()) {
				if (!cell.isMerged()) {
					cell.readTexts();
					// A spanning cell raises the bottom of its last row, measured from the top of
					// its first row.
					int endRow = i + cell.getRowSpan() - 1;
					int cellHeight = measureCellHeight(cell, paint);
					rowHeight[endRow] = Math.max(rowHeight[endRow], cellHeight + rowTop);
				}
			}
			// The next row starts where this one ended, including growth caused by cells spanning
			// from above.
			rowTop = rowHeight[i];
		}

		for (int i = 0; i < rowHeight.length; i++) {
			float x = left;
			for (TableCell cell : table.getRow(i).getCells()) {
				if (!cell.isMerged()) {
					// A spanning cell extends to the bottom of its last spanned row.
					h = rowHeight[i + cell.getRowSpan() - 1]; // row index and number of merge rows
					w = cell.getWidth() / 12700.0f;

					drawFill(cvs, p, x, y, x + w, h, cell.getFill());
					
					if (showText) {						
						drawCellText(cvs, paint, x, y, x + w, h, cell);
					}
					// Left and top borders are drawn for every unmerged cell; right and bottom
					// borders only on the table's last column and last row, so each shared edge is
					// drawn once.
					drawBorder(cvs, p, x, y, x, h, cell.getBorder(Line$Side.left));
					drawBorder(cvs, p, x, y, x + w, y, cell.getBorder(Line$Side.top));

					if ((cell.getColumnIndex() + cell.getColumnSpan()) == table.getColumnCount()) {
						drawBorder(cvs, p, x + w, y, x + w, h, cell.getBorder(Line$Side.right));
					}

					if ((cell.getRowIndex() + cell.getRowSpan()) == table.getRowCount()) {
						drawBorder(cvs, p, x, h, x + w, h, cell.getBorder(Line$Side.bottom));
					}
				}
				
				// x advances for merged cells too, so later cells in the row stay in their
				// columns.
				x += (cell.getColumnWidth() / 12700.0f);
			}
			y = rowHeight[i];
		}
	}

	/**
	 * Translate cvs, and then draw a dashed rectangle that represents a PLACEHOLDER.
	 * 
	 * @param tree -
	 *            the shape tree of the slide
	 * @param cvs -
	 *            the canvas
	 */
	public static void drawPlaceholders(ShapeTree tree, Canvas cvs, float scale) {
		// Outlines placeholder shapes that have no text. The placeholder transform leaves slide
		// coordinates in place. Drawing coordinates multiplied by scale under a 1/scale canvas
		// scale lands on the same bounds, while the dash intervals, applied in local units, shrink
		// by that factor.
		RectF bounds;

		for (Iterator iterator = tree.getFrames().iterator(); iterator.hasNext();) {
			Frame f = (Frame) iterator.next();
			if (f instanceof AbstractShape) {
				AbstractShape shape = (AbstractShape) f;
				if (shape.getShapeProperties().isPlaceholder) {
					if (!shape.hasText()) {
						bounds = shape.getShapeProperties().getBounds();
						int sc = cvs.save();

						applyShapeTransform(cvs, shape, PPTXShapePainter$DrawingElement.PLACEHOLDER);
						cvs.scale(1.0F / scale, 1.0F / scale);
						cvs.drawRect(bounds.left * scale, bounds.top * scale, bounds.right
						        * scale, bounds.bottom * scale, placeholderPaint);
						cvs.restoreToCount(sc);
					}
				}
			}
		}
	}

	/**
	 * Only acts for an XBlipFill, and otherwise returns true. The union of all filled paths
	 * becomes the clip, the tiled image covers the rounded path bounds, and the painter's result
	 * is returned.
	 */
	public static boolean drawBlipFill(Canvas cvs, AbstractShape shape, float scaleFactor) {
		boolean paintCheck = true;

		RectF r;
		Fill f = shape.getShapeProperties().getFill();
		if (f instanceof XBlipFill) {

			XBlipFill blip = (XBlipFill) f;

			r = new RectF();
			ShapePaths shapePaths = shape.getShapeProperties().paths;
			shapePaths.computeBounds(r);
			Rect bounds = new Rect();
			r.round(bounds);

			int count = cvs.save();

			Path p = new Path();
			for (int x = 0; x < shapePaths.getPathCount(); x++) {
				if (shapePaths.getFillType(x) == -1) {
					continue;
				}
				p.addPath(shapePaths.getPath(x));
			}
			cvs.clipPath(p);

			paintCheck = ShapeFillPainter.drawTiledFill(blip, cvs, bounds, scaleFactor);
			cvs.restoreToCount(count);
		}

		return paintCheck;
	}

	/**
	 * Shared identity color matrix in 4x5 row-major order. drawPictureFill writes brightness into
	 * entries 4, 9 and 14, the red, green and blue offsets; those values stay until the next
	 * non-zero brightness overwrites them.
	 */
	private static ColorMatrix cm = new ColorMatrix();
	private static float[] matrix = new float[]
	{
		1, 0, 0, 0, 0,
		0, 1, 0, 0, 0,
		0, 0, 1, 0, 0,
		0, 0, 0, 1, 0
	};
	private static ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

	public static boolean drawPictureFill(AbstractShape shape, Canvas cvs, float scaleFactor, Shader lineMask)
	{
		float x1, y1, x2, y2;
		float width, height;

		Paint picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint shapePaint = new Paint();
		RectF r = new RectF();
		Rect bounds = new Rect();

		ShapePaths sp = shape.getShapeProperties().paths;
		sp.computeBounds(r);
		width = r.width();
		height = r.height();

		float cropLeft = shape.getShapeProperties().cropLeft;
		float cropRight = shape.getShapeProperties().cropRight;
		float cropTop = shape.getShapeProperties().cropTop;
		float cropBottom = shape.getShapeProperties().cropBottom;

		// scaleX and scaleY are the visible fractions of the image after cropping; a zero fraction
		// returns false before anything is drawn.
		float scaleX = 1 - cropLeft - cropRight;

		float scaleY = 1 - cropTop - cropBottom;

		if (scaleX == 0 || scaleY == 0) {
			return false;
		}

		// Capping the factor at 1 means the picture is never requested larger than its full
		// uncropped size in slide units.
		scaleFactor = Math.min(1, scaleFactor);
		// Requests the full uncropped image size, about width divided by scaleX. Example: width
		// 100 with 0.1 cropped on both sides gives 62 - (-62) = 124 pixels.
		int sourceWidth = ((int) (width / 2 + width * cropRight / scaleX)
				 - (int) -(width / 2 + width * cropLeft / scaleX));

		int sourceHeight = ((int) (height / 2 + height * cropBottom / scaleY)
				 - (int)-(height / 2 + height * cropTop / scaleY));

		Drawable d = shape.getShapeProperties().getPicture(
				(int) (sourceWidth * scaleFactor), (int) (sourceHeight * scaleFactor));

		if (d == null)
			return false;

		int sc = cvs.save();
		// The geometry fill is drawn under the picture, before the path clip is applied.
		drawGeometryFill(cvs, shape, shapePaint, lineMask);

		float brightness = shape.getShapeProperties().brightness;
		
		ColorFilter colorFilter = null;
		// ColorMatrix offsets are in 0-255 channel units. Example: brightness 30 adds 30 to each
		// of red, green and blue.
		if (brightness != 0) {			
			matrix[4] = brightness;
			matrix[9] = brightness;
			matrix[14] = brightness;
			cm.set(matrix);
			colorFilter = new ColorMatrixColorFilter(cm);
			picturePaint.setColorFilter(colorFilter);
		}
		
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			bd.getPaint().set(picturePaint);

			boolean gray = shape.getBlipFill().getBlip().hasGrayscale();
			// Grayscale images get a zero-saturation filter on the bitmap drawable.
			if (gray) {
				ColorMatrix shaderMatrix = new ColorMatrix();
				ColorFilter cf = null;
				float sat = 0.0f;
				shaderMatrix.setSaturation(sat);
				cf = new ColorMatrixColorFilter(shaderMatrix);
				bd.setColorFilter(cf);
			}

		}

		// The destination rect extends past the shape by the cropped parts, so the visible part
		// fills the shape. Example: left 0, width 100, crop 0.1 and scaleX 0.8 give x1 = -12.5.
		x1 = r.left - ((width * cropLeft) / scaleX);
		y1 = r.top - ((height * cropTop) / scaleY);
		x2 = ((width * cropRight) / scaleX) + r.right;
		y2 = r.bottom + ((height * cropBottom) / scaleY);
		bounds.set((int) x1, (int) y1, (int) x2, (int) y2);

		Path path = new Path();
		for (int x = 0; x < sp.getPathCount(); x++) {
			if (sp.getFillType(x) == -1) {
				continue;
			}
			path.addPath(sp.getPath(x));
		}

		// Clips to the union of filled paths, draws the picture through the mask, then strokes the
		// outline on top inside the same clip before restoring.
		cvs.clipPath(path);
		ShapeFillPainter.drawWithShader(cvs, d, bounds, lineMask);
		drawGeometryStroke(shape, cvs, shapePaint, lineMask);
		cvs.restoreToCount(sc);

		return true;
	}
}
