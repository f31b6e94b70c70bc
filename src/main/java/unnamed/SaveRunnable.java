/*
 * Body of the save thread. run calls the worker's execute, which comes from BackgroundTask.
 */
package unnamed;

final class SaveRunnable implements Runnable {
	
	private FileSaveTask saver;
	private BackgroundTask worker;

	SaveRunnable(FileSaveTask saver, BackgroundTask runnable) {
		this.saver = saver;
		this.worker = runnable;
	}

	@Override
	public final void run() {
		worker.execute();
	}

}
