/*
 * Starts a progress cycle for a SlideProgressListener by zeroing its shared progress and deriving
 * the per-tick increment from the duration.
 */
package unnamed;

final class ProgressStartRunnable implements Runnable {

    private SlideProgressListener listener;
    private int duration;


    ProgressStartRunnable(SlideProgressListener spl, int d) {
        listener = spl;
        duration = d;
    }

    @Override
    public final void run() {
        listener.progress = 0;
        // A duration under 1000 gives a step of 10000/duration (500 gives 20); any other gives
        // 3500/duration (7000 gives 0.5). The division is in float, so a duration of zero gives
        // infinity.
        listener.increment = duration < 1000 ? 10000f / duration : 3500f / duration;

    }
}
