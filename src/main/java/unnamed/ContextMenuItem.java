/*
 * Base for menu entries, each with a display title and an execute action; getTitles returns titles
 * in array order, so index i of the result matches items[i].
 */
package unnamed;

public abstract class ContextMenuItem {
    String title = "Untitled";

    public ContextMenuItem(String title) {
        this.title = title;
    }

    public static String[] getTitles(ContextMenuItem[] items) {

        String[] titles = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            titles[i] = items[i].title;
        }

        return titles;
    }

    public abstract void execute();
}
