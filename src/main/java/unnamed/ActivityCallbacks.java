/*
 * Contract between an editor screen and its active handler: start and end bracket the active
 * period and isActive reports it. The other calls forward the screen's events and its search or
 * command requests to the handler.
 */
package unnamed;

/**
 * A handler that an editor screen makes active for a while (the word screen's active handler, the
 * sheet's cell listener): the screen starts and ends it, hands it the back key first, and tells it
 * of index changes and of its hiding.
 */
public interface ActivityCallbacks {
    void start();

    void end();

    /** @return true when the handler consumed the back key */
    boolean onBackPressed();

    boolean isActive();

    void onIndexChanged();

    void onHide();
    /** The search found nothing more (or a replace ended): the handler drops its results. */
    void clear();
    /** Shows its results again. */
    void refresh();
    /** Applies its pending command. */
    void apply();
    /** Selects the item at the index. */
    void selectItem(int index);
}
