/*
 * Two callbacks for the align tab: a changed alignment state, and the wrap toggle turned on or
 * off.
 */
package unnamed;

/**
 * The align tab's controller: told a new alignment picked on the widget, and the wrap text box
 * turned on or off.
 */
public interface AlignListener {
    void onAlignChanged(AlignState state);

    void onTabCheckedChanged(boolean checked);
}
