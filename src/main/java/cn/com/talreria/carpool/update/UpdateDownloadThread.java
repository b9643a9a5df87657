package cn.com.talreria.carpool.update;

final class UpdateDownloadThread extends Thread {

	final StartUpdateListener listener;

	UpdateDownloadThread(StartUpdateListener listener) {
		this.listener = listener;
	}

	public final void run() {
		Updater updater = new Updater(listener.owner);
		updater.update(listener.owner.updateInfo);
	}
}
