/*
 * Shows zoom controls that fade in over 500 ms, stay for 3 seconds, then fade out and are hidden.
 * The timed hide is a Handler message on the constructing thread's Looper. Calling show(true)
 * while the bar is visible restarts the 3-second timer instead of fading in again.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.qo.android.base.ResourceHelper;

public class Toolbar extends RelativeLayout
{

	private static final int	MSG_HIDE	= 1;
	private static final int	ANIM_TIME	= 500;
	private static final int	DISP_TIME	= 3000;

	public ZoomControls	zoomControls;

	private ToolbarHandler toolbarHandler  = new ToolbarHandler();

	private class ToolbarHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_HIDE)
			{
				show(false);
			}
		}
	}

	public Toolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(ResourceHelper.getLayoutId("cer_toolbar"), this, true);
		zoomControls = (ZoomControls) findViewById(ResourceHelper.getViewId("cer_zoom_controls"));
		setVisibility(View.GONE);
	}

	public void show(final boolean show)
	{
		if (show)
		{
			toolbarHandler.removeMessages(MSG_HIDE);
			if (isShown())
			{
				// Detaching the listener first means the cleared animation's end callback cannot
				// hide the bar or post a second hide.
				Animation running = getAnimation();
				if (running != null)
					running.setAnimationListener(null);
				clearAnimation();
				toolbarHandler.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
				return;
			}
		}
		else
		{
			if (!isShown())
				return;
		}

		AlphaAnimation fadeInOrOut = new AlphaAnimation(show ? 0.0f : 1.0f, show ? 1.0f : 0.0f);
		fadeInOrOut.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation arg0)
			{
			}

			public void onAnimationRepeat(Animation arg0)
			{
			}

			public void onAnimationEnd(Animation arg0)
			{
				// A fade-in schedules the hide; a fade-out sets GONE only when it ends, so the bar
				// stays drawn while fading.
				if (show)
					toolbarHandler.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
				else
					setVisibility(View.GONE);
			}
		});
		// A fade-in needs the view visible before it starts, or nothing would be drawn.
		setVisibility(View.VISIBLE);
		fadeInOrOut.setDuration(ANIM_TIME);
		fadeInOrOut.startNow();
		startAnimation(fadeInOrOut);
	}

}
