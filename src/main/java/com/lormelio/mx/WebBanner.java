/*
 * Shows a web page inside a sliding drawer on the file-list screen. displayWebBanner must run
 * first: it looks up the drawer, its handle and its WebView content, sets them up and installs the
 * listeners that isOpen and the DrawerManager callbacks rely on. Opening the drawer loads the
 * banner URL, closing it stops and blanks the page, and the handle image cross-fades on each
 * change. Link clicks are sent to an external viewer, and a shared key listener routes Back and
 * focus while the drawer is open.
 */
package com.lormelio.mx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.qo.android.R;

import unnamed.BannerUrlParams;

public class WebBanner {

	private static final String TAG = WebBanner.class.getSimpleName();

	SlidingDrawer drawer;
	private View emptyFrame;
	ImageView handleView;
	TransitionDrawable transitionDrawable;
	WebView webView;
	Activity activity;

	static class DrawerManager implements SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,
			SlidingDrawer.OnDrawerScrollListener {

		private WebBanner owner;
		/**
		 * Each flip of this flag goes with exactly one reverseTransition call, keeping the handle
		 * image in step if the drawer repeats a callback.
		 */
		private boolean opened;

		DrawerManager(WebBanner owner) {
			this.owner = owner;
		}

		@Override
		public void onDrawerClosed() {
			if (opened) {
				// reverseTransition toggles the cross-fade direction, so the same call animates
				// the handle back on close and forward on open over 150 ms.
				owner.transitionDrawable.reverseTransition(150);
				opened = false;
				owner.webView.stopLoading();
				owner.webView.clearView();
				owner.activity.setProgressBarIndeterminateVisibility(false);
			}
		}

		@Override
		public void onDrawerOpened() {
			if (!opened) {
				owner.transitionDrawable.reverseTransition(150);
				opened = true;
				owner.activity.setProgressBarIndeterminateVisibility(true);
				// The URL is the banner string resource plus a suffix built from the context; the
				// progress indicator shown above is hidden by onPageFinished or by the close that
				// onReceivedError triggers.
				owner.webView.loadUrl(owner.activity.getResources().getString(R.string.banner_url)
						+ BannerUrlParams.getUrlSuffix(owner.activity.getBaseContext()));
			}
		}

		@Override
		public void onScrollEnded() {
		}

		@Override
		public void onScrollStarted() {
			if (!opened) {
				// Clear the old banner content before the drawer slides open.
				owner.webView.clearView();
			}
		}
	}

	public void displayWebBanner(final FileSystemListActivity activity, final ListView listView) {
		// Stored first because DrawerManager and the listeners below read it through the owner.
		this.activity = activity;

		drawer = (SlidingDrawer) activity.findViewById(R.id.drawer);
		emptyFrame = activity.findViewById(R.id.empty_frame_for_drawer);
		handleView = (ImageView) activity.findViewById(R.id.handle);
		// The handle's drawable must be a TransitionDrawable and the drawer content a WebView, or
		// these casts throw ClassCastException.
		transitionDrawable = (TransitionDrawable) handleView.getDrawable();
		transitionDrawable.setCrossFadeEnabled(true);
		webView = (WebView) drawer.getContent();
		webView.setBackgroundColor(0xFFFFFFFF);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.clearCache(true);

		DrawerManager drawerManager = new DrawerManager(this);
		drawer.setOnDrawerOpenListener(drawerManager);
		drawer.setOnDrawerCloseListener(drawerManager);
		drawer.setOnDrawerScrollListener(drawerManager);
		drawer.setVisibility(View.VISIBLE);
		emptyFrame.setVisibility(View.VISIBLE);

		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				activity.setProgressBarIndeterminateVisibility(false);
			}

			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// Closing the drawer fires onDrawerClosed, which stops loading and hides the
				// progress indicator.
				webView.clearView();
				Toast.makeText(activity.getBaseContext(), R.string.error_could_not_connect,
						Toast.LENGTH_SHORT).show();
				drawer.close();
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// if URL change - we want to show this link in standard browser.
				Intent i = new Intent();
				i.setAction("android.intent.action.VIEW");
				i.setData(Uri.parse(url));
				activity.startActivity(i);

				// Returning true keeps the WebView from loading the link itself once it is handed
				// to the ACTION_VIEW intent.
				return true;
			}
		});

		// Shared by the list, drawer, handle and WebView so the same rules apply wherever focus
		// is.
		android.view.View.OnKeyListener onKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean visited = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// when back button is pressed while drawer is open, close
					// the drawer
					// otherwise, return the event back to the activity
					if (drawer.isOpened()) {
						drawer.close();
						visited = true;
					}
				} else if (drawer.isOpened()) {
					// web-view should take remaining events.
					if (!webView.hasFocus() && !handleView.hasFocus()) {
						webView.requestFocus();
						visited = true;
					}
				}
				// False lets the key go on to normal handling, so Back with the drawer closed
				// reaches the activity.
				return visited;
			}
		};

		listView.setOnKeyListener(onKeyListener);
		drawer.setOnKeyListener(onKeyListener);
		handleView.setOnKeyListener(onKeyListener);
		webView.setOnKeyListener(onKeyListener);

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// focus the web view on touch so that it can be scrolled.
				if (!webView.hasFocus()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						webView.requestFocus();
					}
				}
				// Returning false lets the WebView still receive the touch for scrolling and
				// clicks.
				return false;
			}
		});
	}

	/**
	 * Valid only after displayWebBanner has set drawer; before that this throws
	 * NullPointerException.
	 */
	public boolean isOpen() {
		return drawer.isOpened();
	}

}
