/*
 * Runnable that, when run, sets the Quickword's page view to the page index captured at
 * construction, so the page change can be posted and run later.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

public final class PageSetRunnable implements Runnable {
    private int pageIndex;
    private Quickword quickword;

    public PageSetRunnable(Quickword quickword, int i) {
        this.quickword = quickword;
        pageIndex = i;
    }

    @Override
    public final void run() {
        Quickword.getPageView(quickword).setPage(pageIndex);
    }
}
