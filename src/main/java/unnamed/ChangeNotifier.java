package unnamed;

import java.util.ArrayList;

/**
 * Tells the listeners that the open document was changed.
 */
public final class ChangeNotifier {
	private static final ChangeNotifier INSTANCE = new ChangeNotifier();
	private final ArrayList<Runnable> listeners = new ArrayList<Runnable>();

	private ChangeNotifier() {
	}

	public static ChangeNotifier getInstance() {
		return INSTANCE;
	}

	public void addListener(Runnable listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public void notifyChanged() {
		for (Runnable listener : new ArrayList<Runnable>(listeners)) {
			listener.run();
		}
	}
}
