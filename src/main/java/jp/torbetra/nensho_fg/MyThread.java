package jp.torbetra.nensho_fg;

/**
 * NenshoActivity's main-loop thread. MyRenderer draws each frame while holding this object's
 * monitor, so a tick of the loop and a frame never overlap. The loop waits while paused (between
 * onPause and onResume) and ends with the process.
 */
public class MyThread extends Thread {
	private boolean paused = false;

	public MyThread() {
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this) {
					while (paused) {
						wait();
					}
				}
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			// ends the loop
		}
	}

	public synchronized void pauseThread() {
		paused = true;
	}

	public synchronized void resumeThread() {
		paused = false;
		notifyAll();
	}
}
