/*
 * UI-thread half of DelayedPoster: when run, it calls updateAfterDelay on the poster's control.
 */
package unnamed;

final class DelayedPosterRunnable implements Runnable
{
    private DelayedPoster poster;
    
    DelayedPosterRunnable(final DelayedPoster poster) {
        super();
        this.poster = poster;
    }
    
    @Override
    public final void run() {
        this.poster.control.updateAfterDelay();
    }
}
