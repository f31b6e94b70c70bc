package unnamed;

/**
 * The screen that shows what an edit dialog changed.
 */
public interface EditPresenter {
	void refresh();
}
