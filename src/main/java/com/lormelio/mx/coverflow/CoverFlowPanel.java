/*
 * Layout panel that adds no behaviour to RelativeVerticalLayoutExt: onLayout only calls through to
 * the parent, and getCoverFlowView always returns null.
 */
package com.lormelio.mx.coverflow;

import android.content.Context;
import android.util.AttributeSet;

import com.lormelio.mx.tablet.RelativeVerticalLayoutExt;

public class CoverFlowPanel extends RelativeVerticalLayoutExt {
	
	public CoverFlowPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CoverFlowPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public static CoverFlowView getCoverFlowView() {
		return null;
	}
}
