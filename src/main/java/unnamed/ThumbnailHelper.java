/*
 * Wraps a platform view handle behind an implementation picked once per class load: the API 14
 * variant on Ice Cream Sandwich or newer, otherwise the legacy one. Each instance creates its
 * handle from a Context and forwards sizing, drawing, content checks and release to that
 * implementation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public final class ThumbnailHelper {
	private static ViewImpl impl;
	private Object viewImpl;	
	
	static {
		impl = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? new ViewImplApi14() : new ViewImplLegacy();
	}

	public ThumbnailHelper(Context context) {
		this.viewImpl = impl.create(context);
	}

	public final void release() {
		impl.release(this.viewImpl);
	}

	public final void setSize(int width, int height) {
		impl.setSize(this.viewImpl, width, height);
	}

	public final boolean hasContent() {
		return impl.hasContent(this.viewImpl);
	}

	public final boolean draw(Canvas canvas) {
		return impl.draw(this.viewImpl, canvas);
	}
}
