/*
 * Base for renderers that supply a label and an argument array, each bound to one SlideList.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public abstract class PlaceholderRenderer {
	private final SlideList slideList;

	private static Paint grayPaint;
	private static Paint whitePaint;
	private static Paint strokePaint;

	public PlaceholderRenderer(SlideList list) {
		this.slideList = list;
	}

	public abstract String getLabel();

	public abstract Object [] getArgs();

	static {
		grayPaint = new Paint();
		grayPaint.setColor(Color.GRAY);
		grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint();
		strokePaint.setColor(Color.DKGRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
	}
}
