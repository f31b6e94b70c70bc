/*
 * Paints picture fills into a canvas rectangle. drawTiledFill clips to the destination and applies
 * the fill's opacity through an offscreen layer. It then either stretches the image into an inset
 * rectangle or repeats it as tiles, and it draws each image through drawWithShader.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.qo.android.quickpoint.painter.XBlipFill;

import org.apache.poi.xslf.model.xfrm.Transform;

public final class ShapeFillPainter {
	private static Xfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public static void drawWithShader(Canvas canvas, Drawable drawable, Rect rect, Shader shader) {
		if ((shader != null) && ((drawable instanceof BitmapDrawable))) {
			Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
			// Bitmap is scaled to the rectangle and drawn through the shader (the shape's mask), so
			// the bitmap shows only where the mask is opaque, as the shape's fill and line do.
			Shader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			// Maps the whole bitmap onto the rectangle: a 50x50 bitmap in a 200x100 rect gives sx
			// 4 and sy 2.
			float sx = (float) rect.width() / bmp.getWidth();
			float sy = (float) rect.height() / bmp.getHeight();
			matrix.setScale(sx, sy);
			matrix.postTranslate(rect.left, rect.top);

			bitmapShader.setLocalMatrix(matrix);
			Shader gradientShader = new ComposeShader(shader, bitmapShader, PorterDuff.Mode.SRC_IN);
			Paint paint = new Paint();
			paint.setShader(gradientShader);
			canvas.drawRect(rect, paint);
			paint.setShader(null);
		} else if ((drawable instanceof PictureDrawable)) {
			Picture picture = ((PictureDrawable)drawable).getPicture();
			canvas.drawPicture(picture, rect);
		} else {
			drawable.setBounds(rect);
			drawable.draw(canvas);
		}
	}

	public static boolean drawTiledFill(XBlipFill blipFill, Canvas canvas, Rect dstRect, float scale) {
		boolean result = false;
		// Tiled fills request a 128-pixel image; otherwise the destination size is requested,
		// shrunk when scale is below 1: a 400-wide rect at 0.5 asks for 200.
		Drawable drawable = blipFill.getDrawable(blipFill.isTiled() ? 128 : (int)(dstRect.width() * Math.min(1.0D, scale)), blipFill.isTiled() ? 128 : (int)(dstRect.height() * Math.min(1.0D, scale)));
		if (drawable != null) {
			Rect r = new Rect();
			int srcWidth;
			int height;
			// alpha is stored in 1/1000 of a percent
			int alpha = blipFill.getBlipAlpha().intValue() * 255 / 100000;
			// This save and the alpha layer are matched by the two restores at the end.
			canvas.save();
			canvas.clipRect(dstRect);
			canvas.saveLayerAlpha(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, alpha, 31);
			if (blipFill.isTiled()) {
				float bound = 128.0F;
				if ((drawable instanceof PictureDrawable)) {
					Picture pic = ((PictureDrawable)drawable).getPicture();
					srcWidth = pic.getWidth();
					height = pic.getHeight();
				} else {
					srcWidth = ((BitmapDrawable)drawable).getBitmap().getWidth();
					height = ((BitmapDrawable)drawable).getBitmap().getHeight();
					drawable = blipFill.getRecoloredDrawable(drawable);
				}
				// Caps the tile's shorter side near 128 pixels without enlarging: a 512x256 image
				// gives 128/256 = 0.5, while a 64x64 image stays at 1.
				float scaleFactor = bound / Math.min(srcWidth, height);
				if (scaleFactor > 1.0F) {
					scaleFactor = 1.0F;
				}
				// Tile scales are in 1/100000 units, so 100000 with factor 0.5 makes that 512x256
				// image a 256x128 tile.
				float tileScaleX = blipFill.getTileScaleX() * scaleFactor / 100000.0F;
				float tileScaleY = blipFill.getTileScaleY() * scaleFactor / 100000.0F;
				int tileWidth = (int)(srcWidth * tileScaleX);
				int tileHeight = (int)(height * tileScaleY);
				// Each loop step paints a 2x2 block, the plain tile plus mirrored copies, so the
				// stride is twice the tile size.
				int shiftX = tileWidth * 2;
				int shiftY = tileHeight * 2;
				int destWidth = dstRect.width();
				int destHeight = dstRect.height();
				int x = dstRect.left;
				int y = dstRect.top;
				// Alignment 2 puts the tile's far edge at the destination's right edge and 0
				// centers it; other values keep the left edge.
				if (blipFill.getTileAlignX() == 2) {
					x = x + destWidth - tileWidth;
				} else if (blipFill.getTileAlignX() == 0) {
					x = x + (destWidth - tileWidth) / 2;
				}
				if (blipFill.getTileAlignY() == 2) {
					y = y + destHeight - tileHeight;
				} else if (blipFill.getTileAlignY() == 0) {
					y = y + (destHeight - tileHeight) / 2;
				}
				x += blipFill.getTileOffsetX() / Transform.EMU_PER_POINT;
				y += blipFill.getTileOffsetY() / Transform.EMU_PER_POINT;
				// Steps back by whole blocks until at or before the left edge so the first block
				// covers it; the positive-stride check prevents endless looping on zero-width
				// tiles.
				while (shiftX > 0 && x > dstRect.left) {
					x -= shiftX;
				}
				while (shiftY > 0 && y > dstRect.top) {
					y -= shiftY;
				}
				while (shiftX > 0 && shiftY > 0 && x < dstRect.right) {
					int tileY = y;
					while (tileY < dstRect.bottom) {
						// Each rect grows one pixel on every side so neighbouring tiles overlap
						// without seams.
						r.set(x - 1, tileY - 1, x + tileWidth + 1, tileY + tileHeight + 1);

						drawWithShader(canvas, drawable, r, null);

						r.set(x + tileWidth - 1, tileY - 1, x + tileWidth * 2 + 1, tileY + tileHeight + 1);

						// Mirroring scales the canvas by -1 around the tile's center, inside save
						// and restore so the flip does not reach later tiles.
						canvas.save();
						if (blipFill.isFlippedX()) {
							canvas.scale(-1.0F, 1.0F, r.left + r.width() / 2.0F, r.top + r.height() / 2.0F);
						}

						drawWithShader(canvas, drawable, r, null);

						canvas.restore();
						r.set(x + tileWidth - 1, tileY + tileHeight - 1, x + tileWidth * 2 + 1, tileY + tileHeight * 2 + 1);

						canvas.save();

						float midWidth = r.left + r.width() / 2.0F;
						float midHeight = r.top + r.height() / 2.0F;

						if (blipFill.isFlippedX()) {
							canvas.scale(-1.0F, 1.0F, midWidth, midHeight);
						}
						if (blipFill.isFlippedY()) {
							canvas.scale(1.0F, -1.0F, midWidth, midHeight);
						}

						drawWithShader(canvas, drawable, r, null);

						canvas.restore();
						r.set(x - 1, tileY + tileHeight - 1, x + tileWidth + 1, tileY + tileHeight * 2 + 1);

						canvas.save();
						if (blipFill.isFlippedY()) {
							canvas.scale(1.0F, -1.0F, r.left + r.width() / 2.0F, r.top + r.height() / 2.0F);
						}

						drawWithShader(canvas, drawable, r, null);

						canvas.restore();
						tileY += shiftY;
					}
					x += shiftX;
				}
			} else {
				int width = dstRect.width();
				int destHeight = dstRect.height();
				// Non-tiled fills stretch into the destination minus insets in 1/100000 of its
				// size: a 200-wide rect with a left inset of 10000 starts 20 pixels in.
				int left = dstRect.left + blipFill.getFillLeft() * width / 100000;
				int top = dstRect.top + blipFill.getFillBottom() * destHeight / 100000;
				int right = dstRect.right - blipFill.getFillRight() * width / 100000;
				int bottom = dstRect.bottom - blipFill.getFillTop() * destHeight / 100000;
				r.set(left, top, right, bottom);
				drawWithShader(canvas, drawable, r, null);
			}
			canvas.restore();
			canvas.restore();

			result = true;
		}
		return result;
	}
}
