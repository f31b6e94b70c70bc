/*
 * Draws a square icon for a review comment, choosing the artwork by the annotation type given at
 * construction and marking it with the comment color. The side length is computed once in the
 * constructor and is reported as both the intrinsic and the minimum width and height, so layouts
 * size the drawable to that square. Each draw call decodes the needed bitmap from the screen's
 * resources, scales it into the square and recycles it before returning. Shape types are tinted by
 * multiplying the color into a mutable copy of the image; text-edit, pencil and stamp types
 * instead get colored strokes drawn over an untinted image.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;

/**
 * Square drawable for a review comment, picked by its annotation type (PdfAnnot.STICKY_NOTE...)
 * and tinted or marked with the comment color.
 */
public final class ReviewCommentIcon extends Drawable
{
	/**
	 * Compared against PdfAnnot constants in draw; a value that matches none of the branches draws
	 * nothing.
	 */
	private int type;
	private int size;
	/**
	 * Used two ways: as a multiply tint for shape icons, and as the paint color for the strokes on
	 * text-edit, pencil and stamp icons.
	 */
	private int color;
	/**
	 * Only used to reach the Resources that bitmaps are decoded from.
	 */
	private CommentsScreen screen;

	/**
	 * Constructor
	 */
	public ReviewCommentIcon(CommentsScreen screen, final Context context, final int type, final int color)
	{
		super();
		this.screen = screen;
		this.color = color;
		this.type = type;
		// Side length in pixels, converted from 36 for this context; every coordinate in draw is a
		// fraction of it.
		size = IntentUtils.toPixels(context, 36);
	}

	@Override
	public final void setAlpha(final int alpha)
	{
	}

	@Override
	public final void setColorFilter(final ColorFilter filter)
	{
	}

	/**
	 * Reported as translucent so callers do not treat the square as fully covered.
	 */
	@Override
	public final int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void draw(final Canvas canvas)
	{
		// Paired with the restore at the end so any canvas state change stays local to this icon.
		canvas.save();
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Integer division: with a size of 44 the stroke is 4 pixels wide.
		paint.setStrokeWidth(size / 11);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		// Destination for every bitmap; passing a null source rectangle scales the whole image
		// into this size-by-size square.
		final Rect rect = new Rect(0, 0, size, size);
		Bitmap bmp;
		final Resources res = screen.getResources();

		// these types are drawn as an icon tinted with the comment color
		if (type == PdfAnnot.ARROW || type == PdfAnnot.CLOUD || type == PdfAnnot.LINE || type == PdfAnnot.OVAL
				|| type == PdfAnnot.POLYGON || type == PdfAnnot.POLYGON_LINE || type == PdfAnnot.RECTANGLE
				|| type == PdfAnnot.STICKY_NOTE) {
			// Stays -1 only if no branch below matches, and the check after the chain then skips
			// drawing.
			int id = -1;
			if (type == PdfAnnot.ARROW) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_arrow");
			} else if (type == PdfAnnot.CLOUD) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_cloud");
			} else if (type == PdfAnnot.LINE) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_line");
			} else if (type == PdfAnnot.OVAL) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_oval");
			} else if (type == PdfAnnot.POLYGON) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_polygon");
			} else if (type == PdfAnnot.POLYGON_LINE) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_polygon_line");
			} else if (type == PdfAnnot.RECTANGLE) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_rectangle");
			} else if (type == PdfAnnot.STICKY_NOTE) {
				id = ResourceHelper.getDrawableId("cer_ic_comment_sticky_note");
			}
			if (id != -1) {
				bmp = BitmapFactory.decodeResource(res, id);
				// Decoded resource bitmaps may be immutable, and a Canvas can only draw into a
				// mutable one, so the image is copied as ARGB_8888 first.
				final Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
				final Canvas c = new Canvas(newBmp);
				// MULTIPLY scales each pixel's channels by the color's, so white areas take the
				// comment color, dark lines stay dark and transparent areas stay transparent.
				c.drawColor(color, PorterDuff.Mode.MULTIPLY);
				canvas.drawBitmap(newBmp, null, rect, paint);
				// Both bitmaps are freed right after drawing, since each draw call decodes a fresh
				// one.
				bmp.recycle();
				newBmp.recycle();
			}
		} else if (type == PdfAnnot.CROSSOUT || type == PdfAnnot.HIGHLIGHT || type == PdfAnnot.INSERTED_TEXT
				|| type == PdfAnnot.REPLACED_TEXT || type == PdfAnnot.UNDERLINE) {
			// All five text-edit types share one base image; only the colored marks drawn after it
			// tell them apart.
			bmp = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("cer_ic_comment_text_edit"));
			canvas.drawBitmap(bmp, null, rect, paint);
			bmp.recycle();
			paint.setColor(color);
			if (type == PdfAnnot.CROSSOUT) {
				// Horizontal line at mid-height; with a size of 44 it runs from x 8 to x 36 at y
				// 22.
				canvas.drawLine(size * 2 / 11, size / 2, size * 9 / 11, size / 2, paint);
			} else if (type == PdfAnnot.HIGHLIGHT) {
				// The filled band covers the middle half of the height (y 11 to 33 for a size of
				// 44) and multiplies over the image so its lines stay visible.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				canvas.drawRect(0f, size / 4, size, size * 3 / 4, paint);
			} else if (type == PdfAnnot.INSERTED_TEXT) {
				// Two strokes forming a caret with its tip at 8/11 of the size; for a size of 44
				// the points are (28,36), (32,32) and (36,36).
				canvas.drawLine(size * 7 / 11, size * 9 / 11, size * 8 / 11, size * 8 / 11, paint);
				canvas.drawLine(size * 8 / 11, size * 8 / 11, size * 9 / 11, size * 9 / 11, paint);
			} else if (type == PdfAnnot.REPLACED_TEXT) {
				// Replaced text combines the cross-out line with the insertion caret.
				canvas.drawLine(size * 2 / 11, size / 2, size * 9 / 11, size / 2, paint);
				canvas.drawLine(size * 7 / 11, size * 9 / 11, size * 8 / 11, size * 8 / 11, paint);
				canvas.drawLine(size * 8 / 11, size * 8 / 11, size * 9 / 11, size * 9 / 11, paint);
			} else {
				// Only UNDERLINE reaches this branch, given the outer condition: a line at 9/11 of
				// the height.
				canvas.drawLine(size * 2 / 11, size * 9 / 11, size * 9 / 11, size * 9 / 11, paint);
			}
		} else if (type == PdfAnnot.CALLOUT) {
			bmp = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("cer_ic_comment_callout"));
			canvas.drawBitmap(bmp, null, rect, paint);
			bmp.recycle();
		} else if (type == PdfAnnot.PENCIL) {
			// The colored line is drawn first so the pencil image lands on top of it.
			paint.setColor(color);
			// draw line at bottom of drawing
			canvas.drawLine(size * 2 / 11, size * 10 / 11, size * 9 / 11, size * 10 / 11, paint);

			// setColor also copied the comment color's alpha into the paint, so alpha is reset to
			// opaque before the bitmap is drawn with the same paint.
			paint.setAlpha(255);
			bmp = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("cer_ic_comment_pencil"));
			canvas.drawBitmap(bmp, null, rect, paint);
			bmp.recycle();
		} else if (type == PdfAnnot.STAMP) {
			bmp = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("cer_ic_comment_stamp"));
			canvas.drawBitmap(bmp, null, rect, paint);
			bmp.recycle();
			// Drawn after the stamp image; for a size of 44 the line runs from x 6 to x 38 at y
			// 42.
			paint.setColor(color);
			// draw line at bottom of stamp to indicate color
			canvas.drawLine(size * 3 / 22, size * 21 / 22, size * 19 / 22, size * 21 / 22, paint);
		} else if (type == PdfAnnot.TEXT_BOX) {
			bmp = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("cer_ic_comment_text_box"));
			canvas.drawBitmap(bmp, null, rect, paint);
			bmp.recycle();
		} else if (type == PdfAnnot.TYPEWRITTEN_TEXT) {
			bmp = BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId("cer_ic_comment_typewriter"));
			canvas.drawBitmap(bmp, null, rect, paint);
			bmp.recycle();
		}
		canvas.restore();
	}

	/**
	 * All four size methods return the same value, so the icon is always laid out square.
	 */
	@Override
	public final int getIntrinsicWidth()
	{
		return size;
	}

	@Override
	public final int getIntrinsicHeight()
	{
		return size;
	}

	@Override
	public final int getMinimumWidth()
	{
		return size;
	}

	@Override
	public final int getMinimumHeight()
	{
		return size;
	}
}
