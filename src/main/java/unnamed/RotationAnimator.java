/*
 * Animates a half turn of the slide view's rotation angle. start zeroes the angle and posts the
 * runnable; each run then adds 30, redraws and posts itself again after 50, until the angle
 * reaches 180, where it resets to 0 and stops.
 */
package unnamed;

import com.qo.android.quickpoint.SlideView;

public final class RotationAnimator implements Runnable {

    private int angle;
    private SlideView slideView;
    private boolean running;

    private RotationAnimator(SlideView sv) {
        slideView = sv;
        running = false;
    }

    /**
     * Constructor for RotationAnimator.
     * 
     * @param sv
     *        <code>SlideView</code> element
     * @param b
     *        not used
     */
    public RotationAnimator(SlideView sv, byte b) {
        this(sv);
    }

    /**
     * Only the flag is cleared: a run that is already posted still executes once, draws its angle,
     * and then does not post again.
     */
    public final void stop() {
        running = false;
    }

    public final void start() {
        angle = 0;
        running = true;
        slideView.post(this);
    }

    @Override
    public final void run() {
        angle += 30;
        RenderOptions ropa = slideView.getRenderOptions();
        // Successive ticks draw 30, 60, 90, 120 and 150. The sixth tick reaches 180, so 0 is drawn
        // and nothing is posted.
        if (angle >= 180) {
            running = false;
            angle = 0;
        }
        ropa.setRotationAngle((float) angle);
        slideView.invalidate();
        if (running) {
            slideView.postDelayed(this, 50);
        }
    }
}
