/*
 * init gives target a new ProxySaveTask backed by target itself, then calls the fill and clear
 * steps. target must be set before init is called.
 */
package unnamed;

public final class SaveSessionInitializer {

	public TempFileProducer target;

	public final void init() {
		
		this.target.task = new ProxySaveTask(this.target);
		target.fillActivity();
		target.fillFileFilters();
		target.fillExtension();
		target.fillUri();
		target.fillFileName();
		target.fillHandler();
		target.clearFileSize();
		target.clearInputStream();
		target.clearCookie();
	}
}
