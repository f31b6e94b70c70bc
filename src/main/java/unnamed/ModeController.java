package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * Whether the word screen is in a mode of its own (an object being worked on) in which the menu's
 * commands stay off; the screen reads {@link #active}.
 */
public final class ModeController {

    public boolean active;
    private final Quickword quickword;
    private final PageControl pageControl;

    public ModeController(Quickword quickword, PageControl pageControl) {
        this.quickword = quickword;
        this.pageControl = pageControl;
    }

    /** The mode ends: the menu's commands act again. */
    public final void reset() {
        active = false;
    }

    /** The mode starts, or ends when on. */
    public final void toggle() {
        active = !active;
    }
}
