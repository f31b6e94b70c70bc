/*
 * Shows an embedded object by its picture. The first a:blip under the frame gives a relationship
 * id, the nearest AbstractSlide above the frame supplies the bytes for it, and BitmapFactory
 * decodes them.
 */
package org.apache.poi.xslf.usermodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.apache.poi.xslf.model.Blip;

/** An embedded object of a graphic frame (p:oleObj), shown by the picture the document keeps for it. */
public final class OleObject {
	private final GraphicFrame frame;

	OleObject(GraphicFrame frame) {
		this.frame = frame;
	}

	/** The object's picture scaled to width by height pixels, null when the document keeps none. */
	public final Drawable getDrawable(int width, int height) {
		Object blip = frame.findDescendant("a:blip");
		Object slide = frame.getParent();
		while (slide != null && !(slide instanceof AbstractSlide)) {
			slide = ((org.apache.poi.commonxml.model.XPOIStubObject) slide).getParent();
		}
		// The result is null when there is no blip, no enclosing slide or a non-positive size;
		// missing bytes or data that will not decode also give null.
		if (!(blip instanceof Blip) || slide == null || width <= 0 || height <= 0) {
			return null;
		}
		byte[] data = ((AbstractSlide) slide).getImageData(((Blip) blip).getEmbedId());
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		// The bitmap is stretched to exactly width by height, so its aspect ratio is not kept.
		return bitmap == null ? null : new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}
}
