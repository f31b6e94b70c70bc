/*
 * One-method receiver of the integer alignment code touched on the widget.
 */
package unnamed;

/**
 * The alignment widget's second receiver of a touched alignment code (the sheet's align tab).
 */
public interface AlignCallback {
	void onNewAlign(int align);
}
