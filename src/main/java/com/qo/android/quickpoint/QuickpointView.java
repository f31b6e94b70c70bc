/*
 * Displays the pages supplied by a PageRenderer. The view pans within zoom-dependent limits, turns
 * pages with D-pad keys and vertical swipes, shows a page counter that fades out, and highlights
 * tapped clickable text. Touch input passes readiness and edge checks, optional delegation, the
 * multitouch detector, velocity tracking and the zoom helper before the down/move/up handling; on
 * release it either flings the scroller or turns the page. updateScrollLimits computes maxOffsetX
 * and maxOffsetY, which bound moveBy, fling, key paging and swipe paging. setPageRenderer,
 * setZoomControls and setQuickpoint must run before input arrives, since those objects are
 * dereferenced without null checks once a renderer is loaded.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.qo.android.multitouch.QOMultitouchGestureDetector;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.ZoomController;
import unnamed.HighlightClearTask;
import unnamed.ScrollTask;
import unnamed.IndicatorHideTask;
import unnamed.MessageHandler;
import unnamed.TextLayout;
import unnamed.AppFeatures;
import unnamed.ZoomControlHelper;
import unnamed.TouchPoint;
import unnamed.FormattedText;
import unnamed.PageRenderer;
import unnamed.GestureListener;
import unnamed.ThemeColors;

public class QuickpointView extends View {
	/**
	 * Multiplies the controller zoom when the page is drawn; it changes only through the static
	 * setCurrentScale accessor.
	 */
	private float currentScale = 1.0f;
	
	public ZoomControlHelper zoomHelper;
	
	private PageRenderer pageRenderer;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	
	private float touchX;
	private float touchY;	
	private float downX;
	private float downY;	
	
	private TextView pageIndicator = null;
	
	/**
	 * Symmetric pan limits: renderer offsets are kept within -max..max, and 0 means that axis
	 * cannot pan.
	 */
	private int maxOffsetX, maxOffsetY;
		
	/**
	 * Replaced before each new schedule, because a cancelled java.util.Timer rejects further
	 * tasks.
	 */
	private Timer hideTimer = new Timer();
		
	/**
	 * On release inside the vertical limits, a ScrollTask runs on this timer every 100 ms; helpers
	 * can swap the timer through setScrollTimer.
	 */
	private Timer scrollTimer = new Timer();
	
	/**
	 * Gates updatePageIndicator, which runs on every frame, so the counter is refreshed once per
	 * request and not on every draw.
	 */
	public boolean needsIndicatorUpdate = false;
	
	/**
	 * Passed to the renderer on the next draw and cleared after each drawn frame.
	 */
	boolean needsFullRedraw = true;
	
	/**
	 * Zoom levels relative to the fit scale; AppFeatures.hasExtendedZoom() picks between this
	 * array and the wide one, both at construction and on every layout.
	 */
	private static final float[] ZOOM_STEPS = {1.0f,1.5f,2.0f,4.0f,6.0f,8.0f};
	private static final float[] ZOOM_STEPS_WIDE = {1.0f,1.5f,2.0f,3.0f,4.0f,6.0f,8.0f};
	
	private Quickpoint quickpoint = null;
	
	public boolean zoomedByTap = false;
	/**
	 * A second down within 400 ms that lies within 20 px of the first on each axis counts as a
	 * double tap.
	 */
	final int doubleTapInterval = 400;
    final int tapSlop = 20;    
    private long lastTapTime = 0;
    private int tapStartX = 0, tapStartY = 0; 
	
	/**
	 * Y of the last down recorded while double-tap zoom is enabled; it is reset to 0 on every
	 * release.
	 */
	private float swipeStartY = 0.0f;
    
	private final GestureListener gestureListener = new GestureListener(this, null);
	private QOMultitouchGestureDetector gestureDetector;
		
	ZoomController zoomController;
	
	/**
	 * The context is cast to Quickpoint, so the view can only be created with a Quickpoint
	 * context; any other context throws ClassCastException.
	 */
	private void init(Context context, AttributeSet attributeSet, int defaultStyle) {
		maxOffsetX = maxOffsetY = 0;
		pageRenderer = null;
		
		scroller = new Scroller(context);
		setDrawingCacheEnabled(false);
		
		if (AppFeatures.hasExtendedZoom()) {
			zoomController = new ZoomController((Quickpoint)context, this, ZOOM_STEPS_WIDE);
		} else {
			zoomController = new ZoomController((Quickpoint)context, this, ZOOM_STEPS);
		}
		
		this.setBackgroundColor(ThemeColors.backgroundColor);
		
		gestureDetector = new QOMultitouchGestureDetector(context, gestureListener);
	}
	
	/**
	 * Obtains a tracker lazily; because it is recycled on ACTION_UP, each gesture starts with an
	 * empty history.
	 */
	private void trackVelocity(MotionEvent motionEvent) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(motionEvent);
	}
	
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			// Returns the tracker to the framework pool; nulling the field makes the next gesture
			// obtain a fresh one.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	public void onPrepared() {		
	}
	
	
	/**
	 * The indicator is dereferenced at once, so null is not accepted; its text colour follows the
	 * theme.
	 */
	public void setPageIndicator(TextView indicator) {
		pageIndicator = indicator;
		
		if(AppFeatures.isDarkTheme()) {
			pageIndicator.setTextColor(Color.LTGRAY);
		} else {
			pageIndicator.setTextColor(Color.DKGRAY);
		}
	}
	
	/**
	 * Must run before the first touch or counter update, because both dereference zoomHelper.
	 */
	public void setZoomControls(ZoomControls zoomControl) {
		zoomHelper = new ZoomControlHelper(zoomController, messageHandler, zoomControl,false);
	}
	
	public void setQuickpoint(Quickpoint application) {
		quickpoint = application;
	}
	
	public void setPageRenderer(PageRenderer pr) {
		pageRenderer = pr;
		// The layout pass reaches onLayout, which sends the view size to the renderer if it
		// reports needsLayout.
		requestLayout();
		invalidate();
	}

	
	/**
	 * Returns early when no update is pending or no indicator is attached. The page index is
	 * zero-based, so page index 2 of 10 shows "3/10", and the vertical variant puts the slash on
	 * its own line. The counter is made visible with a 3000 ms hide task only when showIndicator
	 * is true and the zoom controls are hidden; otherwise any pending hide is cancelled and the
	 * counter fades in.
	 */
	public void updatePageIndicator(boolean showIndicator) {
		if (!needsIndicatorUpdate || pageIndicator == null) {
			return;
		}
		
		String indicatorSeparator = AppFeatures.isVerticalPageIndicator() ? "\n/\n" : "/";		
				
		pageIndicator.setText((pageRenderer.getCurrentPage()+1) + indicatorSeparator + pageRenderer.getPageCount());				
		
		boolean zoomEnabled = zoomHelper.isControlsShown();
		
		if (showIndicator && !zoomEnabled) {
			pageIndicator.setVisibility(View.VISIBLE);  
			hideTimer = new Timer();
			hideTimer.schedule(new IndicatorHideTask(this), 3000);
		} else {
			hideTimer.cancel();
			showIndicator();
		}
		
		needsIndicatorUpdate = false;
	}
	
	/**
	 * Returns without changing the limits when the renderer has no page bounds. zoomStep is the
	 * zoom relative to fit, so zoom 1.0 with fit scale 0.5 gives step 2.
	 */
	public void updateScrollLimits() {
		RectF area = pageRenderer.getPageBounds();
		
		if (area == null) {
			return;
		}
		
		float zoom = zoomController.getZoom();
		float zoomStep = zoom / pageRenderer.getFitScale();
		
		int width = getWidth();
		int height = getHeight();
		
		float zoomedWidth = area.width() * pageRenderer.getFitScale();
		float zoomedHeight = area.height() * pageRenderer.getFitScale();
		
		// Gives 0 for steps 2 and 3, 1 for 4, 2 for 6 and 3 for 8; the 0.0005 keeps a step
		// computed as slightly under an even number from dropping a level.
		int extraZoom = (int) ((zoomStep + 0.0005) /2 - 1);
		
		maxOffsetX = maxOffsetY = 0;
		
		if (zoomStep >= 2.0f) {
			float addX = 0.26f;
			float multY = 1.26f;
			if (width > height) {
				addX += 0.02f;
				multY = 0.90f;
			} else {
				multY = 1.26f;
			}
			
			// Trace, portrait 480x800, page 960x720, fit scale 0.5, zoom 1.0 (step 2, zoomedWidth
			// 480): X = int(480/0.55 - 480) = 392, then 196, then 201; Y = int(882*0.75*1.26) -
			// 800 = 33, then 20; the portrait branch then gives Y 12, and the step-2 branch gives
			// X 203 and Y 16.
			maxOffsetX = (int) (zoom * zoomedWidth / (extraZoom * addX + .55f) - width);
			maxOffsetX /= 2;
			maxOffsetX += 5;
			
			maxOffsetY = (int) ((maxOffsetX * 2 + width ) * area.height()/ area.width() * multY) - height;
			
			maxOffsetY = maxOffsetY / 2  - 1 + 5;
			
			if (width < height) {
				maxOffsetY -= 8;

				// These exact float comparisons match only steps that divide out to exactly 2, 4,
				// 6 or 8.
				if (zoomStep == 2.0f) {
					maxOffsetX += 2;
					maxOffsetY += 4;
				}
				
				if (zoomStep == 4.0f) {
					maxOffsetY += 3;
				}
			} else {
				maxOffsetX -= 5;
				maxOffsetY -= 6;
								
				if (zoomStep == 2.0f) {
					maxOffsetY += 2;
				}
				
				if (zoomStep == 4.0f) {
					maxOffsetX -= 2;
				}
				
				if (zoomStep == 6.0f) {
					maxOffsetX -= 8;
				}
				
				if (zoomStep == 8.0f) {
					maxOffsetX += 2;
				}
			}
		} else if (zoomStep > 1.0f) {
			// The cast applies before halving. For example, zoomedWidth 480, step 1.5 and width
			// 480 give 240/2 - 23 + 5 = 102.
			maxOffsetX = (int) (zoomedWidth * zoomStep - width) / 2 - 23 + 5;
			maxOffsetY = (int) (zoomedHeight * zoomStep - height) / 2;
			
			if (width > height) {
				maxOffsetY -= 16;
				maxOffsetX += 19;
			
			}
		}
		
		// Negative results are clamped so the range -max..max never inverts; at step 1 or below,
		// both limits stay 0 and the page cannot pan.
		if (maxOffsetX < 0) {
			maxOffsetX = 0;
		}
		
		if (maxOffsetY < 0) {
			maxOffsetY = 0;
		}
	}
	
	public void setNeedsIndicatorUpdate(boolean flag) {
		needsIndicatorUpdate = flag;
	}
	
	/**
	 * The redraw reaches onDraw, which re-runs updatePageIndicator now that the flag is set.
	 */
	public void resetIndicatorTimer() {
		hideTimer.cancel();
		needsIndicatorUpdate = true;
		invalidate();
	}
	
	public void showIndicator() {		
		// isShown also checks ancestor visibility; returning early avoids restarting the fade on a
		// counter that is already visible.
		if (pageIndicator.isShown()) {
			return;
		}		
		
		animateIndicator(View.VISIBLE, 0.0f, 1.0f);  		
	}
	
	public void hideIndicator() {
		if (pageIndicator.getVisibility() == View.GONE || pageIndicator.getVisibility() == View.INVISIBLE) {
			return;
		}
		
		animateIndicator(View.GONE, 1.0f, 0.0f);
	}
	
	/**
	 * The target visibility is set at once, and the 500 ms alpha animation only plays over it.
	 */
	private void animateIndicator(int visibility, float beginVal, float endVal) {
		AlphaAnimation anim = new AlphaAnimation(beginVal, endVal);
		anim.setDuration(500);
		pageIndicator.startAnimation(anim);
		pageIndicator.setVisibility(visibility);
	}
	
	public ZoomControlHelper getZoomHelper() {
		return zoomHelper;
	}
	
	public void requestFullRedraw() {
		needsFullRedraw = true;
	}
	
	/**
	 * Callers of getHandler receive this view's MessageHandler, not the window's handler; it is
	 * the same handler the zoom helper receives.
	 */
	@Override
	public Handler getHandler() {
		return messageHandler;
	}
	
	public QuickpointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	public QuickpointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public QuickpointView(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	/**
	 * The renderer gets the new size before the zoom steps are rebuilt from its fit scale;
	 * updateScrollLimits then reads the same size and fit scale, so it must run last.
	 */
	private void updateLayoutSize() {
		pageRenderer.setViewWidth(getWidth());
		pageRenderer.setViewHeight(getHeight());
		if (AppFeatures.hasExtendedZoom()) {
			zoomController.setZoomSteps(pageRenderer.getFitScale(), ZOOM_STEPS_WIDE);
		} else {
			zoomController.setZoomSteps(pageRenderer.getFitScale(), ZOOM_STEPS);
		}
		updateScrollLimits();
		pageRenderer.setNeedsRender(true);		
		invalidate();
	}
	
	/**
	 * Converts a view-pixel delta into renderer offset units. The delta is scaled by the ratio of
	 * the renderer's scaled size to the page size at the current zoom, and viewOffsetX and
	 * viewOffsetY keep the page aspect ratio, based on height when the width would exceed it. The
	 * page bounds must be non-null and non-empty, since they are read and then divided by.
	 */
	private void moveBy(int deltaX, int deltaY) {		
		int originalX = pageRenderer.getOffsetX();
		int originalY = pageRenderer.getOffsetY();
		int oldWidth = pageRenderer.getScaledWidth();
		int oldHeight = pageRenderer.getScaledHeight();
	
		RectF pageSize = pageRenderer.getPageBounds();
		float zoomStep = zoomController.getZoom();
		int viewOffsetX = (int) (pageSize.width() * zoomStep);		
		int viewOffsetY = (int) (pageSize.height()*viewOffsetX/pageSize.width());
		if (viewOffsetX > viewOffsetY) {
			viewOffsetY = (int) (zoomStep * pageSize.height());
			viewOffsetX = (int) (pageSize.width() * viewOffsetY / pageSize.height());
		}
		
		
		// Integer division happens before the float assignment: oldWidth 960, deltaX 10 and
		// viewOffsetX 480 give exactly 20.
		float deltaScaleX = (oldWidth * deltaX / viewOffsetX) ;
		float deltaScaleY = (oldHeight * deltaY / viewOffsetY);
		
		int newX = (int) (originalX + deltaScaleX);
		int newY = (int) (originalY + deltaScaleY);
		
		
		if (newX > maxOffsetX) {
			newX = maxOffsetX;
		}
		
		if (newY > maxOffsetY) {
			newY = maxOffsetY;
		}
		
		if (newX < -maxOffsetX) {
			newX = -maxOffsetX;
		}
		
		if (newY < -maxOffsetY) {
			newY = -maxOffsetY;
		}
		
		// When the raw delta would land the offset exactly on 0, the old offset is kept: offset 10
		// with delta -10 stays at 10.
		if (pageRenderer.getOffsetX() + deltaX == 0) {
			newX = pageRenderer.getOffsetX();
		}
		
		if (pageRenderer.getOffsetY() + deltaY == 0) {
			newY = pageRenderer.getOffsetY();
		}
		
		pageRenderer.setOffsetX(newX);
		pageRenderer.setOffsetY(newY);
		
		// At fit zoom, the vertical offset is pinned to 0, and zeroing deltaY means only
		// horizontal movement can trigger the redraw below.
		if (zoomController.getZoom() == pageRenderer.getFitScale()) {
			pageRenderer.setOffsetY(0);
			deltaY = 0;
		}
		
		// Moves of 1 px or less are applied without a redraw.
		if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1) {
			invalidate();
		}
			
	}
	
	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);
		if (pageRenderer != null && pageRenderer.needsLayout()) {
			updateLayoutSize();
			needsIndicatorUpdate = true;
		}
	}
	
	private void drawPage(Canvas canvas) {
		// The draw scale combines the external scale with the controller zoom.
		pageRenderer.draw(canvas, currentScale * zoomController.getZoom(), needsFullRedraw);
	}
	
	private void drawOverlay(Canvas canvas) {		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The overlay is drawn before the displayability check, so it runs even for an empty or
		// unloaded document.
		drawOverlay(canvas);
		
		if (isNotDisplayable()) {
			return;
		}

		drawPage(canvas);
		
		needsFullRedraw = false;
		
		// The tap-zoom callback fires once, on the first frame drawn after a double-tap zoom.
		if (zoomedByTap) {
			quickpoint.onTapZoomDrawn();
			zoomedByTap = false;
		}
		
		updatePageIndicator(true);		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isNotReady()) {
			return false;			
		}
		
		if (event.getAction() != KeyEvent.ACTION_DOWN || isNotDisplayable()) {
			return false;
		}
		
		// A value of 1.0 means fit zoom; at that zoom, up and down keys turn pages directly and
		// left and right do nothing.
		float currentZoom = zoomController.getZoom() / pageRenderer.getFitScale();

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// At the first page and fit zoom, the key is consumed with no effect.
			if (pageRenderer.getCurrentPage() == 0 && currentZoom == 1.0f) {
				return true;
			} else {
				moveBy(0, -maxOffsetY/5);
			}
			
			// The absolute value makes the page change trigger at either vertical limit; the
			// previous page is placed at +maxOffsetY when zoomed, or at 0 when at fit.
			if (((Math.abs(pageRenderer.getOffsetY()) == maxOffsetY) || (currentZoom == 1.0f)) && pageRenderer.getCurrentPage() > 0 ) {
				quickpoint.beforeViewChange();
				pageRenderer.previousPage();
				
				if (currentZoom == 1.0f) {
					pageRenderer.setOffsetY(0);
				} else {
					pageRenderer.setOffsetY(maxOffsetY);
				}
				
				
				needsFullRedraw = true;
								
				hideTimer.cancel();
				needsIndicatorUpdate = true;
				invalidate();
				
				Message msg = new Message();
				msg.what = 18;
				messageHandler.sendMessage(msg);
			}		
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (pageRenderer.getCurrentPage() == pageRenderer.getPageCount() - 1 && currentZoom == 1.0f) {
				return true;
			}
			
			moveBy(0, maxOffsetY / 5);
			// This mirrors the up key: the next page is placed at -maxOffsetY when zoomed, or at 0
			// when at fit.
			if (((Math.abs(pageRenderer.getOffsetY()) == maxOffsetY) || (currentZoom == 1.0f)) && pageRenderer.getCurrentPage() < pageRenderer.getPageCount() - 1 ) {
				quickpoint.beforeViewChange();
				pageRenderer.nextPage();
				
				if (currentZoom == 1.0f) {
					pageRenderer.setOffsetY(0);
				} else {
					pageRenderer.setOffsetY(-maxOffsetY);
				}
				
				needsFullRedraw = true;
								
				hideTimer.cancel();
				needsIndicatorUpdate = true;
				invalidate();
				
				Message msg = new Message();
				msg.what = 18;
				messageHandler.sendMessage(msg);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (currentZoom != 1.0f) {
				moveBy(-maxOffsetX / 5, 0);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (currentZoom != 1.0f) {
				moveBy(maxOffsetX / 5, 0);
			}
			return true;
		}
		
		// Unhandled keys return false so that other handlers can receive them.
		return false;
	}
	
	/**
	 * Returning false for an edge-flagged down makes the framework withhold the rest of that
	 * gesture from this view.
	 */
	private boolean isEdgeSwipe(MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getEdgeFlags() != 0;
	}
	
	private boolean isNotDisplayable() {
		return pageRenderer == null || !pageRenderer.isLoaded() || pageRenderer.getPageCount() == 0;
	}
	
	private boolean isNotReady() {
		return pageRenderer == null || !pageRenderer.isLoaded();
	}
	
	/**
	 * horizontalAngle is 0 degrees for purely vertical motion. For velX 100 and velY 400 it is
	 * about 14, so the X component is dropped and the fling stays vertical.
	 */
	private int clampFlingX(int velX, int velY) {
		double angle = horizontalAngle(velX, velY);
		return (angle <= 30.0) ? 0 : velX;
	}
	
	private int clampFlingY(int velX, int velY) {
		double angle = verticalAngle(velX, velY);
		return (angle <= 30.0) ? 0 : velY;
	}
	
	private void fling(int velocityX, int velocityY) {
		velocityX = clampFlingX(velocityX, velocityY);
		// the vertical check uses the already clamped horizontal velocity
		velocityY = clampFlingY(velocityX, velocityY);
		// The fling starts at the current offsets and is bounded by the pan limits on both axes.
		scroller.fling(pageRenderer.getOffsetX(), pageRenderer.getOffsetY(), velocityX, velocityY, -maxOffsetX, maxOffsetX, -maxOffsetY, maxOffsetY);
	}
	
	private void startDrag(float x, float y) {
		// A new touch stops any running fling so that the drag starts from the current position.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		touchX = x;
		touchY = y;		
	}
	
	/**
	 * Vertical travel beyond tapSlop counts as a swipe and stores the release point for double-tap
	 * detection; a shorter travel hit-tests the point and highlights any clickable span there.
	 */
	private void handleTouchUp(float x, float y) {
		if (Math.abs(swipeStartY - y) > tapSlop) {
			lastTapTime = System.currentTimeMillis();
			tapStartX = (int)x;
			tapStartY = (int)y;			
		} else {
			TouchPoint touch = pageRenderer.hitTest(x, y);
			if (touch != null) {
				highlightSpan(touch);	
			}			
		}	
		
		swipeStartY = 0.0f;
		
		VelocityTracker tracker = velocityTracker;
		// The units of 5000 give pixels per five seconds, five times the per-second value; dX and
		// dY are positive when the finger moved left or up.
		tracker.computeCurrentVelocity(5000);
		int velX = (int) tracker.getXVelocity();
		int velY = (int) tracker.getYVelocity();
		int dX = (int) (downX - x);
		int dY = (int) (downY - y);
		
		float scale = zoomController.getZoom();
		float fitScale = pageRenderer.getFitScale();
		
		// decide whether a swipe may switch the page
		if (scale != fitScale) {
			if (pageRenderer.getOffsetY() < maxOffsetY - 5) {
				pageRenderer.setNextPageAllowed(false);  			
			}
			if (pageRenderer.getOffsetY() > -maxOffsetY + 5 ) {
				pageRenderer.setPreviousPageAllowed(false);  			
			}
		} else {
			pageRenderer.setNextPageAllowed(true);
		}
		
		// At fit zoom, maxOffsetY is 0, so no offset can lie between -5 and 5 exclusive, and every
		// release takes the page-turn path.
		if (!zoomController.isZooming() && (pageRenderer.getOffsetY() < maxOffsetY - 5 && pageRenderer.getOffsetY() > -maxOffsetY + 5)) {

			fling(-velX, -velY);
			scrollTimer.scheduleAtFixedRate(new ScrollTask(this), 100, 100);
		} else {
			// A negative velY is an upward swipe; more than 80 px of vertical travel is also
			// required. The next page is placed at -maxOffsetY when zoomed.
			if (velY < 0 && Math.abs(dY) > 80) {
				if (pageRenderer.getCurrentPage() < pageRenderer.getPageCount() - 1 && pageRenderer.isNextPageAllowed()) {
					quickpoint.beforeViewChange();
					pageRenderer.nextPage();

					if (scale == fitScale) {
						pageRenderer.setOffsetY(0);
					} else {
						pageRenderer.setOffsetY(-maxOffsetY);
					}

					needsFullRedraw = true;

					hideTimer.cancel();
					needsIndicatorUpdate = true;
					invalidate();

					Message msg = new Message();
					msg.what = 18;
					messageHandler.sendMessage(msg);
				}
				// Reaching the lower limit allows the next page again.
				if (pageRenderer.getOffsetY() == maxOffsetY) {
					pageRenderer.setNextPageAllowed(true);
				}
			} else if (velY > 0 && Math.abs(dY) > 80) {
				if (pageRenderer.getCurrentPage() > 0 && pageRenderer.isPreviousPageAllowed()) {
					quickpoint.beforeViewChange();
					pageRenderer.previousPage();

					if (scale == fitScale) {
						pageRenderer.setOffsetY(0);
					} else {
						pageRenderer.setOffsetY(maxOffsetY);
					}

					needsFullRedraw = true;

					hideTimer.cancel();
					needsIndicatorUpdate = true;
					invalidate();

					Message msg = new Message();
					msg.what = 18;
					messageHandler.sendMessage(msg);
				}

				if (pageRenderer.getOffsetY() == -maxOffsetY) {
					pageRenderer.setPreviousPageAllowed(true);
				}
			}
		}
	}
	
	/**
	 * Finds the clickable span at the touch point, builds one highlight rectangle per line it
	 * covers, and hands them to the renderer. A one-shot HighlightClearTask is scheduled 1500 ms
	 * later with the span and the touch point. It returns without drawing when the touch has no
	 * layout or no span is found.
	 */
	private void highlightSpan(TouchPoint touch) {
		ArrayList<RectF> accu = new ArrayList<RectF>();		
		
		TextLayout textLayout =  touch.getLayout();
		
		if (textLayout == null) {
			return;
		}
		
		float lx = touch.getX();
		// The Y coordinate picks the line. If nothing is clickable there, neighbouring lines are
		// probed using the Y coordinate plus or minus 10 as the vertical input.
		int line = textLayout.getLineForVertical((int)touch.getY());
		
		int offset = textLayout.getOffsetForHorizontal(line, lx);				
		
		FormattedText text = (FormattedText) textLayout.getText();
		ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
		
		if (spans.length == 0) {
			ClickableSpan[] spansTop = null;
			ClickableSpan[] spansBottom = null;
			
			// The top probe runs except on the first line and is preferred. The bottom probe is
			// used only when no top probe ran, which means only on the first line.
			if (line != 0) {
				int offsetTop = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical((int) (touch.getY() - 10.f)),lx);
				spansTop = text.getSpans(offsetTop, offsetTop, ClickableSpan.class);
				
			} 
			
			if (line != textLayout.getLineCount() - 1) {
				int offsetBottom = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical((int) (touch.getY() + 10.0f)),lx);
				spansBottom = text.getSpans(offsetBottom, offsetBottom, ClickableSpan.class);					
				
			}
			
			if (spansTop != null && spansTop.length != 0) {
				spans = spansTop;			
			}
			
			if (spansTop == null && spansBottom != null && spansBottom.length != 0) {
				spans = spansBottom;			
			}			
		}
		
		if (spans.length == 0) {
			return;
		}
		
		ClickableSpan cs = spans[0];
		int spanStart = text.getSpanStart(cs);
		int spanEnd = text.getSpanEnd(cs);
		
		TextPaint paint = new TextPaint(textLayout.getPaint());
		
		int startLine = textLayout.getLineForOffset(spanStart);
		int endLine = textLayout.getLineForOffset(spanEnd);
		
		int paraIndent = 0;
		
		LeadingMarginSpan[] indentSpans = text.getSpans(spanStart, spanEnd, LeadingMarginSpan.class);
		
		if (indentSpans != null && indentSpans.length > 0) {
			paraIndent = indentSpans[0].getLeadingMargin(true);
		} 
		
		// Applying the span styles, except replacement spans, makes the measured widths match the
		// styled glyphs.
		CharacterStyle[] styles = text.getSpans(spanStart, spanEnd, CharacterStyle.class);
		
		for (int i = 0; i < styles.length; i++) {
			
			if (!(styles[i] instanceof ReplacementSpan)) {
				styles[i].updateDrawState(paint);
			}
		}
				
		for (int i = startLine; i <= endLine; i++) {
			Rect dest = new Rect();			
			int localEnd = textLayout.getLineEnd(i);
			int localStart = textLayout.getLineStart(i);
			
			textLayout.getLineBounds(i, dest);
							
			if (i == startLine) {				
				dest.right -= (int) paint.measureText(text.toString(), localStart, spanStart);				
			}
				
			if (i == endLine) {
				dest.right = dest.left + (int) paint.measureText(text.toString(), localStart, spanEnd);
			}
				
			dest.top = textLayout.getLineAscent(i);
			dest.bottom = textLayout.getLineBaseline(i);
									
			Path path = new Path();
		
			if (i == startLine && i != endLine) {
				localEnd = localEnd + 1;
				localStart = spanStart;
			} else if (i == endLine && i != startLine) {
				localEnd = spanEnd;
			} else if (startLine != endLine) {
				localEnd = localEnd + 1;
			} else {
				localStart = spanStart;
				localEnd = spanEnd;
			}
					
				
			// The first line starts at the span's own x position; later lines start at the indent
			// of the first leading-margin span, and the baseline is the line baseline.
			paint.getTextPath(text.toString(), localStart, localEnd, i == startLine ?
			textLayout.getPrimaryHorizontal(spanStart)  : paraIndent, dest.bottom, path);						
				
			RectF hlRect = new RectF(dest);				
			// computeBounds overwrites hlRect, so the stored rectangle is the bounding box of the
			// glyph path.
			path.computeBounds(hlRect, true);
			accu.add(hlRect);
		} 
			
		pageRenderer.setHighlight(accu, touch.getShape());
		
		invalidate();
		
		Timer timer = new Timer();
		HighlightClearTask hlTask = new HighlightClearTask(this, cs, touch);
		timer.schedule(hlTask, 1500);
	}
	
	private void performSpanClick(ClickableSpan span) {				
		span.onClick(this);						
	}
	
	/**
	 * The delta is previous minus current, so dragging left gives a positive dX. The anchor is
	 * updated even during a pinch zoom, so panning resumes without a jump.
	 */
	private void dragBy(float x, float y) {
		int dX = (int) (touchX - x);
		int dY = (int) (touchY - y);
		
		touchX = x;
		touchY = y;		
		
		if (!zoomController.isZooming()) {
			moveBy(dX, dY);
		}		
	}
	
	/**
	 * asin(|x|/length) gives 0 degrees for a vertical vector and 90 for a horizontal one. A zero
	 * vector yields NaN, which fails the 30-degree test, so the velocity passes through unchanged.
	 */
	private double horizontalAngle(int x, int y) {
		double lenght = Math.sqrt(x * x + y * y);

		double vAngle = Math.abs(x) / lenght;

		return Math.toDegrees(Math.asin(vAngle));
	}
	
	/**
	 * The mirror of horizontalAngle: 0 degrees for horizontal motion and 90 for vertical.
	 */
	private double verticalAngle(int x, int y) {
		double lenght = Math.sqrt(x * x + y * y);
		double hAngle = Math.abs(y) / lenght;
		return Math.toDegrees(Math.asin(hAngle));
	}
	
	/**
	 * Uses the same lookup as highlightSpan, with the same neighbouring-line probes, but only
	 * reports whether a span was found; a null touch or layout gives false.
	 */
	private boolean hasClickableSpanAt(TouchPoint touch) {
		if (touch == null) {
			return false;
		}
		
		TextLayout textLayout = touch.getLayout();

		if (textLayout == null)
			return false;
		
		float lx = touch.getX();
		int line = textLayout.getLineForVertical((int)touch.getY());
		
		int offset = textLayout.getOffsetForHorizontal(line, lx);

		ClickableSpan[] spans;

		FormattedText text = (FormattedText) textLayout.getText();

		spans = text.getSpans(offset, offset, ClickableSpan.class);

		if (spans.length == 0)
		{
			ClickableSpan[] spansTop = null;
			ClickableSpan[] spansBottom = null;

			if (line != 0)
			{
				int offsetTop = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical((int)(touch.getY() - 10.f)), lx);
				spansTop = text.getSpans(offsetTop, offsetTop, ClickableSpan.class);
			}

			if (line != textLayout.getLineCount() - 1)
			{
				int offsetBottom = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical((int)(touch.getY() + 10.0f)), lx);
				spansBottom = text.getSpans(offsetBottom, offsetBottom, ClickableSpan.class);


			}

			if (spansTop != null && spansTop.length != 0)
			{
				spans = spansTop;
			}


			if (spansTop == null && spansBottom != null && spansBottom.length != 0)
			{
				spans = spansBottom;
			}
		}

		
        if (spans.length != 0) {
            return true;
        } else {
            return false;
        }        
    }
	
	// Accessors used by the helper classes
	public static float setCurrentScale(QuickpointView view, float scale) {
		view.currentScale = scale;
		return scale;
	}
	
	public static Timer setScrollTimer(QuickpointView view, Timer timer) {
		view.scrollTimer = timer;
		return timer;
	}
	
	public static PageRenderer getPageRenderer(QuickpointView view) {
		return view.pageRenderer;
	}
	
	public static void moveBy(QuickpointView view, int deltaX, int deltaY) {
		view.moveBy(deltaX, deltaY);
	}
	
	public static void performSpanClick(QuickpointView view, ClickableSpan span) {
		view.performSpanClick(span);
	}
	
	public static Quickpoint getQuickpoint(QuickpointView view) {
		return view.quickpoint;
	}
	
	public static Scroller getScroller(QuickpointView view) {
		return view.scroller;
	}
	
	public static Timer getScrollTimer(QuickpointView view) {
		return view.scrollTimer;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Returns false for unloaded documents and edge swipes, so no part of those gestures is
		// handled.
		if (isNotReady() || isEdgeSwipe(motionEvent)) {
			return false;
		}			
		
		if (quickpoint.isTouchDelegated()) {
			// While touches are delegated, pending messages of that kind are dropped and the
			// default View handling takes over.
			messageHandler.removeMessages(11);
			
			return super.onTouchEvent(motionEvent);
		}

		if (gestureDetector.onTouchEvent(motionEvent)) {
			return true;
		}
		
		int action = motionEvent.getAction();
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		
		trackVelocity(motionEvent);					
		// Touches on a link are kept from the zoom helper, so tapping a link does not affect the
		// zoom controls.
		boolean hasLink = hasClickableSpanAt(pageRenderer.hitTest(x, y));
								
		if (!hasLink) {		
			zoomHelper.onTouch(motionEvent, scroller);
		}
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (AppFeatures.isDoubleTapZoomEnabled()) {
				long tapTime = System.currentTimeMillis();
				long dTime = tapTime - lastTapTime;				
				lastTapTime = tapTime;

				// dTime must be positive; as a result, a clock that did not advance never counts
				// as a double tap.
				if (dTime > 0 && dTime < doubleTapInterval) {
					int moveX = Math.abs(tapStartX - (int) motionEvent.getX());
					int moveY = Math.abs(tapStartY - (int) motionEvent.getY());

					if (moveX <= tapSlop && moveY <= tapSlop) {

						quickpoint.beforeViewChange();
						zoomedByTap = true;

						if (AppFeatures.hasExtendedZoom()) {
							// Both outcomes of a quick second tap return false, so the framework
							// delivers no further events of that gesture.
							zoomController.setZoomLevel(3);
						} else {
							zoomController.setZoomLevel(1);
						}

						zoomHelper.updateZoomButtons();
						zoomHelper.showControls();
						updateScrollLimits();
						pageRenderer.setOffsetX(0);
						pageRenderer.setOffsetY(0);
						invalidate();
						return false;
					} else {
						return false;
					}
				} else {
					// A first tap records where it started for both the double-tap check and the
					// swipe-versus-tap test on release.
					tapStartX = (int)motionEvent.getX();					
					tapStartY = (int)motionEvent.getY();					
					swipeStartY = (int)motionEvent.getY();					
				}
			}
			
			startDrag(x, y);
			downX = x;
			downY = y;			
			break;
		case MotionEvent.ACTION_MOVE:
			dragBy(x, y);
			break;
		case MotionEvent.ACTION_UP:
			handleTouchUp(x, y);
			recycleVelocityTracker();		
			break;
		default:
			break;
		}			
		
		return true;
	}
	
	/**
	 * Each view creates its own handler with a reference back to the view.
	 */
	final Handler messageHandler = new MessageHandler(this);
}
