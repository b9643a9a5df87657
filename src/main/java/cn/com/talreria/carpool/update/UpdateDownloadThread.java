/*
 * Runs Updater.update on its own thread, passing the owner's updateInfo and using the activity as
 * Context.
 */
package cn.com.talreria.carpool.update;

final class UpdateDownloadThread extends Thread {

	final StartUpdateListener listener;

	UpdateDownloadThread(StartUpdateListener listener) {
		this.listener = listener;
	}

	public final void run() {
		new Updater(listener.owner).update(listener.owner.updateInfo);
	}
}
