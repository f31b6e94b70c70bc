package com.qo.android.am.pdflib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window that lays out a row or column of text buttons and positions itself next to a pair
 * of anchor points, drawing its own bubble and arrow because the window background is cleared.
 */
public class PopupBar extends PopupWindow {
    public static final int STYLE_HORIZONTAL = 0x1;
    public static final int STYLE_VERTICAL = 0x2;

    private View parent;
    private PopupBarView view; 
    
    /**
     * The focusable flag drives focus and outside touches, so a focusable bar
     * also receives outside touches and is dismissed by them in onTouchEvent.
     */
    PopupBar(View v, int[] buttons, boolean focusable, int style, PopupBarListener listener) {
        super(v.getContext());       
        
        parent = v;

        setAnimationStyle(android.R.style.Animation_Dialog);
        
        // background is handled by view, because it may need to draw arrow
        setBackgroundDrawable(null);
        
        // Only a focusable bar gets key events, so the dpad and Enter handling in PopupBarView
        // works only when focusable is true.
        setFocusable(focusable);
        setTouchable(true);     

        // if popup bar is not focusable, allow touches outside popup bar
        // to hit window underneath (and, therefore, dismiss popup bar)
        setOutsideTouchable(focusable);
        
        // create view and add it to popup bar
        view = new PopupBarView(this, v.getContext(), buttons, style, listener);
        setContentView(view);
    }

    /**
     * @return Return additional padding added by PopupBar around the
     * visual elements to accommodate decorations such as shadows.
     */
    public int getPadding() {
        // Returns 0 when no content view is present, so callers can always add the result to a
        // position.
        return (view != null) ? view.padding : 0;
    }
    
    /**
     * Show popup bar with respect to upper and lower anchor points.
     * 
     * @param upperPoint Upper anchor.
     * @param lowerPoint Lower anchor.
     */
    public void show(Point upperPoint, Point lowerPoint) {
        int popupTop, popupLeft, popupWidth, popupHeight;
        int anchorX;
        boolean popupAtTop;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);       
        
        view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        popupWidth = view.getMeasuredWidth();
        // With custom resources the height is twice one button's height rather than the measured
        // view height; the same half-height is used again when placing the bar below the lower
        // anchor.
        popupHeight = view.customResources ? (view.getButtonRect(0).height() * 2) : view.getMeasuredHeight();

        // The bar goes above only if it fits strictly inside the parent; when upperPoint.y equals
        // popupHeight it is placed below instead.
        if (upperPoint.y - popupHeight > 0) {
            // try to display popup bar just above upper anchor (so it doesn't
            // cover either anchor)
            
            // screen x of upper anchor
            anchorX = location[0] + upperPoint.x;

            // from top of parent
            popupTop = location[1];

            // add additional location to pin to upper anchor
            popupTop += upperPoint.y; 
            
            // offset from top of parent window
            popupTop -= popupHeight;

            // decrease height to account for anchor arrow
            if (view.customResources) {                    
                // Moves the bar up by the arrow height so the arrow tip, not the bubble, touches
                // the upper anchor.
                popupTop -= view.bmCustomArrowUp.getHeight();
            }
            
            // popupAtTop here describes where the arrow is drawn, not where the bar sits: above
            // the anchor means the arrow points down from the bottom edge.
            popupAtTop = false;
        } else {
            // no room above upper anchor, so put popup menu below lower anchor 
            
            // screen x of lower anchor
            anchorX = location[0] + lowerPoint.x;

            // from bottom of parent
            popupTop = location[1];

            // add additional location to pin to lower anchor
            popupTop += lowerPoint.y;
            
            // account for anchor arrow
            if (view.customResources) {                    
                // Example: popupHeight 80 and arrow height 12 move the top down by 40 - 12 = 28
                // pixels below the lower anchor.
                popupTop += popupHeight / 2 - view.bmCustomArrowUp.getHeight();
            }
            
            // The bar sits below the anchor, so its arrow is drawn at the top edge pointing up.
            popupAtTop = true;
        }

        // set left x so menu is centered on the anchor point
        popupLeft = anchorX - popupWidth / 2;

        // but don't let it go off left edge
        if (popupLeft < 0) {
            // Clamping on the left skips the right-edge check, so a bar wider than the screen
            // keeps left 0 and runs off the right edge.
            popupLeft = 0;
        } else {
            // but don't let it go off right edge
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            if (popupLeft + popupWidth > metrics.widthPixels) {
                // Example: screen 480 wide, popup 200 wide and left 350 give a new left of 280.
                popupLeft = metrics.widthPixels - popupWidth; 
            }
        }
        
        // draw popup bar
        view.setAnchorPosition(popupAtTop, anchorX - popupLeft);
        showAtLocation(parent, Gravity.NO_GRAVITY, popupLeft, popupTop);
    }

    public interface PopupBarListener {
        public void onClick(int id);
    }

    /**
     * View that is drawn in the PopupBar content view.
     */
    static class PopupBarView extends View {
        /**
         * Number of trackball move events in one direction needed to step the selection by one
         * button.
         */
        private static final int TRACKBALL_SLOP = 3;
        
        // --- constructor settings ---
        
        // use custom resources instead of normal pretty drawing
        boolean customResources;

        // button string resource ids
        private int buttons[];

        // drawing style of buttons (horizontal / vertical)
        private int style;

        // listener that gets called when button is touched
        private PopupBarListener listener;

        // reference to parent
        final PopupBar popupBar;

        // app's resources (strings in particular)
        private Resources res;

        // paint used for text and shapes
        private Paint paint;

        // padding around the bubble
        public int padding;

        // text size of button labels
        public int textSize;

        // corner radius for button
        public int cornerRadius;
        
        // total height and width of view
        private int width, height;
        
        // button index that is currently selected
        private int selectedIndex = -1;
        
        // button index that was hit when the touch went down
        private int trackingIndex = -1;
        
        // location of anchor arrow
        private int anchorX, anchorY;
        
        // whether anchor arrow is at top of popup bar
        private boolean anchorTop;
        
        // trackball total movement
        private int trackBallDeltaX = 0;

        private Bitmap bmCustomArrowDown;
        Bitmap bmCustomArrowUp;
        private Bitmap bmCustomBackground;

        private Context context;
        
        /**
         * customResources and the custom bitmaps are never set here, so the custom branch runs
         * only if they are assigned before this constructor body reads them.
         */
        PopupBarView(PopupBar p, Context c, int[] buttonList, int style, PopupBarListener pl) {
            super(c);
            
            popupBar = p;
            context = c;
            
            buttons = buttonList;
            this.style = style;
            listener = pl;
            
            paint = new Paint();
            paint.setAntiAlias(true);
            
            // get resources
            res = c.getResources();
                
            // Fields are read in a fixed order in this branch: the bitmaps must be set before
            // width, height and padding are taken from them.
            if (customResources) {

                // get scaling factor
                DisplayMetrics metrics = new android.util.DisplayMetrics();
                ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // get width/height of image
                width = bmCustomBackground.getWidth();
                height = bmCustomBackground.getHeight();
                
                // corner radius
                cornerRadius = 5;

                // padding is height of arrow up (use 1 pixel less so it looks
                // joined, instead of just kissing)
                padding = bmCustomArrowUp.getHeight() - 1;
                    
                // calculate largest text size that will fit in button
                
                // get button dimensions (ignore vertical; full image height is used)
                int w = getButtonRect(0).width();

                // start at high point size and reduce if label does not fit
                int ts = 20;

                // try progressively smaller sizes until one fits
                boolean labelsFit = false;
                // Steps down one point per pass until every label fits the button width; if none
                // fits, ts keeps shrinking through zero and below.
                while (!labelsFit) {
                    // convert point size to pixels
                    textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, ts, metrics);
                
                    // test
                    labelsFit = true;
                    paint.setTextSize(textSize);
                    for (int i = 0; i < buttons.length; i++) {
                        // Only width is checked; the label height is not compared with the button
                        // height.
                        if (Math.round(paint.measureText(res.getString(buttons[i]))) > w) {
                            labelsFit = false;
                            ts--;
                            break;
                        }
                    }
                }
            } else {
                // use default sizes in pixels (scaled according to device dpi)
                cornerRadius = Utils.calcScaledPixelSize(c, 10);
                textSize = Utils.calcScaledPixelSize(c, 14);
                padding = Utils.calcScaledPixelSize(c, 5);
                
                // padding is applied to drawable
                setPadding(padding, padding, padding, padding);
                
                paint.setTextSize(textSize);
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                
                // calculate necessary width and height of popup
                width = 0;
                // Each horizontal button is its label width plus one textSize of margin on both
                // sides, and the bar is four textSizes tall.
                if (isHorizontal()) {
                    // horizontal buttons, so add widths
                    for (int i = 0; i < buttons.length; i++) {
                        String t = res.getString(buttons[i]);
                        // Example: textSize 14 and labels 40 and 60 pixels wide give width
                        // 14+40+14 + 14+60+14 = 156.
                        width += textSize;
                        width += Math.round(paint.measureText(t)); 
                        width += textSize;
                    }
                    height = textSize * 4;
                } else {
                    // vertical buttons, so use widest label and add heights
                    for (int i = 0; i < buttons.length; i++) {
                        width = Math.max(width, Math.round(paint.measureText(res
                                .getString(buttons[i]))));
                    }
                    // Vertical layout: the widest label plus one textSize margin on each side, two
                    // textSizes per button, and two more for the arrow and margins.
                    width += textSize * 2;
                    height = textSize * 2 * buttons.length + textSize * 2;
                }            
            }
        }
     
        // returns rectangle that encloses the selected button,
        // excluding any padding around it
        final Rect getButtonRect(int index) {
            Rect rc = new Rect();

            if (customResources) {
                // NOTE: assumes there is a border on the image equal to the
                // height of the anchor arrow so that buttons are laid out nicely;
                // this will cause weird scaling if arrow is scaled (it is not
                // but maybe designer would use thick borders to cope with curved
                // bubble); subtract 1 pixel for overlap.        
                int buttonWidth = (width - padding * 2) / buttons.length;
                int buttonHeight = height - bmCustomArrowUp.getHeight() - bmCustomArrowDown.getHeight() + 1;
                
                rc.left = padding + index * buttonWidth;
                // Shifts every button one pixel right; the last button can then reach one pixel
                // past the padded area.
                rc.left += 1; // +1 to compensate for ltb border (0 is off screen)
                
                rc.top = bmCustomArrowUp.getHeight();
                
                rc.right = rc.left + buttonWidth; 
                rc.bottom = rc.top + buttonHeight;
            } else {
                if (isHorizontal()) {
                    rc.right = padding;
                    // When the arrow is on top it takes one textSize of height, so the buttons
                    // start that much lower.
                    rc.top = (anchorTop) ? padding + textSize : padding;
                    rc.bottom = rc.top + textSize * 3;
                    
                    // Buttons have different widths, so each rect is found by summing the widths
                    // of all earlier buttons; cost grows with index.
                    for (int i = 0; i <= index; i++) {
                        String t = res.getString(buttons[i]);
                        rc.left = rc.right;
                        rc.right += textSize;
                        rc.right += Math.round(paint.measureText(t));
                        rc.right += textSize;
                    }
                } else {
                    rc.left = padding;
                    rc.top = (anchorTop) ? padding + textSize : padding;
                    
                    // Example: textSize 14, padding 5, index 2, arrow at bottom give top 5 + 56 +
                    // 7 = 68.
                    rc.top += textSize * index * 2 + textSize / 2;
                    
                    rc.right = rc.left + width;
                    rc.bottom = rc.top + textSize * 2;
                }
            }
            
            return rc;
        }       

        /**
         * Returns the first button that contains the point, or -1 when the point falls between or
         * outside all buttons.
         */
        private int hitTest(int x, int y) {
            int index = -1;
            
            for (int i = 0; i < buttons.length; i++) {
                Rect buttonRc = getButtonRect(i);
                if (buttonRc.contains(x, y)) {
                    index = i;
                    break;
                }
            }
            
            return index;
        }
        
        private boolean isHorizontal() {
            return ((style & STYLE_HORIZONTAL) == STYLE_HORIZONTAL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Offset from the centre line to the baseline that centres the text vertically,
            // because ascent is negative and descent positive.
            int textY = 1 + Math.round((-paint.ascent() - paint.descent()) / 2);
            
            if (customResources) {        
                // draw popup bar background
                canvas.drawBitmap(bmCustomBackground, 0f, 0f, paint);
               
                // draw anchor arrow (makes custom popup bar very limited, although,
                // skin art could cover this 
                if (anchorTop) {
                    canvas.drawBitmap(bmCustomArrowUp, anchorX - bmCustomArrowUp.getWidth() / 2, anchorY, paint);
                } else {
                    canvas.drawBitmap(bmCustomArrowDown, anchorX - bmCustomArrowDown.getWidth() / 2, anchorY, paint);
                }

                // draw selection highlight (if there is one)
                if (selectedIndex >= 0) {
                    Rect buttonRc = getButtonRect(selectedIndex);
                    
                    paint.setColor(0x30000000);
                    paint.setStyle(Paint.Style.FILL);
                    
                    canvas.save();
                    canvas.clipRect(buttonRc);
                    
                    // rounded rect spanning all buttons, clipped to selected one
                    Rect rc1 = getButtonRect(0);
                    Rect rc2 = getButtonRect(buttons.length - 1);
                    // A single rounded rectangle spans all buttons and is clipped to the selected
                    // one, so only the end buttons show rounded corners.
                    canvas.drawRoundRect(new RectF(rc1.left, rc1.top, rc2.right, rc2.bottom), cornerRadius, cornerRadius, paint);
                    
                    canvas.restore();
                }
                
                // draw button text
                paint.setColor(0xff000000);
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < buttons.length; i++) {
                    String text = res.getString(buttons[i]);

                    Rect buttonRc = getButtonRect(i);
                    canvas.drawText(text, buttonRc.centerX(), buttonRc.centerY() + textY, paint);
                }            
            } else {       
                // create path for outline of bubble            
                Path bubblePath = new Path();
        
                int pw = width - cornerRadius * 2;
                // One textSize of the height is kept for the arrow, and the straight edges leave
                // room for the two corners.
                int ph = height - textSize - cornerRadius * 2;
                
                if (anchorTop) {
                    bubblePath.moveTo(anchorX, anchorY);
                    bubblePath.rLineTo(textSize, textSize);
                    // Runs from the end of the arrow to where the top right corner starts; anchorX
                    // must lie between the corner limits set in setAnchorPosition or this segment
                    // turns backwards.
                    bubblePath.rLineTo((padding + width - cornerRadius - textSize) - anchorX, 0f);
                    bubblePath.rQuadTo(cornerRadius, 0f, cornerRadius, cornerRadius);
                    bubblePath.rLineTo(0f, ph);
                    bubblePath.rQuadTo(0f, cornerRadius, -cornerRadius, cornerRadius);
                    bubblePath.rLineTo(-pw, 0f);
                    bubblePath.rQuadTo(-cornerRadius, 0f, -cornerRadius, -cornerRadius);
                    bubblePath.rLineTo(0f, -ph);
                    bubblePath.rQuadTo(0f, -cornerRadius, cornerRadius, -cornerRadius);
                    bubblePath.rLineTo(anchorX - textSize - cornerRadius - padding, 0f);
                    bubblePath.close();
                } else {
                    bubblePath.moveTo(anchorX, anchorY);
                    bubblePath.rLineTo(-textSize, -textSize);
                    bubblePath.rLineTo(-(anchorX - textSize - cornerRadius - padding), 0f);
                    bubblePath.rQuadTo(-cornerRadius, 0f, -cornerRadius, -cornerRadius);
                    bubblePath.rLineTo(0f, -ph);
                    bubblePath.rQuadTo(0f, -cornerRadius, cornerRadius, -cornerRadius);
                    bubblePath.rLineTo(pw, 0f);
                    bubblePath.rQuadTo(cornerRadius, 0f, cornerRadius, cornerRadius);
                    bubblePath.rLineTo(0f, ph);
                    bubblePath.rQuadTo(0f, cornerRadius, -cornerRadius, cornerRadius);
                    bubblePath.rLineTo(-((padding + width - cornerRadius - textSize) - anchorX), 0f);
                    bubblePath.close();
                }
                
                // create grey gradient for bubble
                Shader shader = new LinearGradient(0, 0, 0, height, 0xff808080, 0xff000000, Shader.TileMode.CLAMP);
        
                // draw bubble
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(shader);
                // The shadow blur and downward offset use the padding that onMeasure adds around
                // the bubble, so it stays inside the view.
                paint.setShadowLayer(padding - 1, 0, padding / 2, 0xff000000);
                canvas.drawPath(bubblePath, paint);
                
                // The paint is shared, so the shader and shadow are cleared before drawing
                // highlights and text.
                paint.setShader(null);
                paint.clearShadowLayer();
        
                // draw selection highlight (if there is one)
                if (selectedIndex >= 0) {
                    Rect buttonRc = getButtonRect(selectedIndex);
                    buttonRc.inset(1, 1);
                    
                    Shader shader2 = new RadialGradient(buttonRc.centerX(),
                            buttonRc.centerY(), buttonRc.height() / 2, 0xffffcc00,
                            0xffff9900, Shader.TileMode.CLAMP);
                    
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShader(shader2);
                    
                    canvas.save();
                    canvas.clipRect(buttonRc);
                    // The highlight reuses the bubble outline clipped to the button, so it follows
                    // the rounded corners at the ends.
                    canvas.drawPath(bubblePath, paint);
                    paint.setShader(null);
                    canvas.restore();
                }
                
                if (isHorizontal()) {
                    // draw button text and dividing lines
                    paint.setTextAlign(Paint.Align.CENTER);
                    for (int i = 0; i < buttons.length; i++) {
                        String text = res.getString(buttons[i]);
        
                        Rect buttonRc = getButtonRect(i);
                        
                        if (i > 0) {
                            int l = textSize / 4;
                            paint.setColor(Color.BLACK);
                            // Each divider is two one-pixel lines, dark on the left and light on
                            // the right, leaving a quarter textSize clear at each end.
                            canvas.drawLine(buttonRc.left - 0.5f, buttonRc.top + l,
                                    buttonRc.left - 0.5f, buttonRc.bottom - l, paint);
                            paint.setColor(0xffbfbfbf);
                            canvas.drawLine(buttonRc.left + 0.5f, buttonRc.top + l,
                                    buttonRc.left + 0.5f, buttonRc.bottom - l, paint);
                        }
                        
                        paint.setColor(Color.WHITE);
                        canvas.drawText(text, buttonRc.centerX(), buttonRc.centerY() + textY, paint);
                    }
                } else {
                    // draw button text
                    paint.setTextAlign(Paint.Align.LEFT);
                    int left = Math.round(paint.ascent());
                    paint.setColor(Color.WHITE);
                    for (int i = 0; i < buttons.length; i++) {
                        String text = res.getString(buttons[i]);
        
                        Rect buttonRc = getButtonRect(i);
                        canvas.drawText(text, buttonRc.left + textSize, buttonRc.centerY() + textY, paint);
                    }
                }
                
                // draw bubble outline
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(bubblePath, paint);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Left and right move the selection and stop at the ends without wrapping; with
            // nothing selected, left selects the last button and right the first.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (selectedIndex == -1) {
                    selectedIndex = buttons.length - 1;
                    invalidate();
                } else if (selectedIndex > 0) {
                    selectedIndex--;
                    invalidate();
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                    invalidate();
                } else if (selectedIndex < buttons.length - 1) {
                    selectedIndex++;
                    invalidate();
                }
            }
            
            // Every key is reported as handled, so other keys never pass on to other handlers
            // while the bar has focus.
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (listener != null && selectedIndex != -1) {
                    // Sends the button's string resource id, not its index.
                    listener.onClick(buttons[selectedIndex]);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupBar.dismiss();
            }
            
            return true;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (customResources) {
                // The custom layout uses the background bitmap size as is; the other layout adds
                // padding on every side for the shadow.
                setMeasuredDimension(width, height);
            } else {        
                // add padding
                setMeasuredDimension(width + padding * 2, height + padding * 2);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean consumed = false;
            int index = hitTest((int) event.getX(), (int) event.getY());

            // dismiss popup bar if hit test fails and window under it
            // is touchable
            if (popupBar.isTouchable() && index == -1) {
                popupBar.dismiss();
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (index >= 0) {
                        selectedIndex = index;
                        trackingIndex = index;
                        invalidate();
                        consumed = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (trackingIndex >= 0) {
                        // if touch has moved to a different button, dehighlight the
                        // button. if the touch moves back to the original button
                        // and is inside view, highlight it again
                        if (index != trackingIndex) {
                            selectedIndex = -1;
                            invalidate();
                        } else if (selectedIndex != trackingIndex) {
                            selectedIndex = trackingIndex;
                            invalidate();
                        }
                        consumed = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release reports the current selection even if it came from keys or
                    // trackball rather than this touch, because only selectedIndex is checked.
                    if (selectedIndex >= 0) {
                        if (listener != null) {
                            listener.onClick(buttons[selectedIndex]);
                        }
                        consumed = true;
                    } else {
                        trackingIndex = -1;
                    }
                }
            }

            return consumed;
        }
        
        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // user pressed trackball, so activate the selected button
                if (listener != null && selectedIndex != -1) {
                    listener.onClick(buttons[selectedIndex]);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // user moved trackball
                
                // detect trackball drag, but not single clicks or small dithering
                if (event.getX() < 0.0f) {
                    // user moved trackball to left; ignore any reversed movement
                    if (trackBallDeltaX > 0) {
                        trackBallDeltaX = 0;
                    }
                    
                    trackBallDeltaX--;
                    
                    // if trackball has not been moved far enough, wait
                    if (trackBallDeltaX < -TRACKBALL_SLOP) {
                        // user moved far enough, update selection
                        if (selectedIndex == -1) {
                            // no existing selection: select last button
                            selectedIndex = buttons.length - 1;
                            invalidate();
                        } else if (selectedIndex > 0) {
                            // existing selection: go back one button
                            selectedIndex--;
                            invalidate();
                        }
        
                        // reset slop
                        trackBallDeltaX = 0;
                    }
                } else if (event.getX() > 0.0f) {
                    // user moved trackball to right; ignore any reversed movement
                    if (trackBallDeltaX < 0) {
                        trackBallDeltaX = 0;
                    }
                    
                    trackBallDeltaX++;

                    // if trackball has not been moved far enough, wait
                    if (trackBallDeltaX > TRACKBALL_SLOP) {
                        // user moved far enough, update selection
                        if (selectedIndex == -1) {
                            // no existing selection: select first button
                            selectedIndex = 0;
                            invalidate();
                        } else if (selectedIndex < buttons.length - 1) {
                            // existing selection: go forward one button
                            selectedIndex++;
                            invalidate();
                        }
        
                        // reset slop
                        trackBallDeltaX = 0;
                    }            
                }
                
            }

            return true;
        }

        /**
         * Takes x relative to the popup's left edge and stores a clamped arrow position plus the y
         * of its tip.
         */
        public void setAnchorPosition(boolean top, int x) {
            anchorTop = top;

            // the minimum offseted x position the popup view can be anchored to.
            // (by default the popup view corners have padding + button width)
                    
            int m;
            if (customResources) {
                // Keeps the arrow at least m pixels from either side so it does not overlap a
                // rounded corner.
                m = padding + cornerRadius + bmCustomArrowUp.getWidth() * 2;
            } else {
                m = padding + cornerRadius + textSize * 2;
            }
            
            // if the total buttons are only one then make the popup anchor be placed at the center of the popup view                        
            if (buttons.length == 1) {
                anchorX = getButtonRect(0).centerX();
            } else if(x < m) {
                anchorX = m;
            } else if (x > width - (m)) {            
                anchorX = width - (m);
            } else {
                anchorX = x;
            }

            if (customResources) {
                if (top) {
                    anchorY = 0;
                } else {
                    anchorY = height - bmCustomArrowDown.getHeight();
                }
            } else {
                if (top) {
                    anchorY = padding;
                } else {
                    // Arrow pointing down: its tip is at the bottom edge of the bubble, below the
                    // padded content.
                    anchorY = height + padding;
                }
            }
        }
    }
}
