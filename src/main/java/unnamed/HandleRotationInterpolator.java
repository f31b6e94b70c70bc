/*
 * Interpolator that turns elapsed animation time into a rotation angle for a selection handle.
 */
package unnamed;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

final class HandleRotationInterpolator implements Interpolator {
	
	private SelectionHandle handle;
	private long startTime;
	
	HandleRotationInterpolator(SelectionHandle handle) {
		this.handle = handle;
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	// turns from 90 to -90 degrees within 400 ms of the start time
	@Override
	public final float getInterpolation(float time) {
		// The input is read as an absolute animation clock value, not a 0 to 1 fraction, and
		// becomes the milliseconds elapsed since construction.
		float fraction = (time - startTime);
		if (fraction >= 400) {
			return - 90;
		}
		// Falls linearly and is cut to whole degrees, e.g. 100 ms gives 90 - 45 = 45.
		return (int) (90 - fraction * 180 / 400);
	}
}
