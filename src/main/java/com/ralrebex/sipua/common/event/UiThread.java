/*
 * Lazily starts one named HandlerThread at default priority and hands out both the thread and a
 * Handler on its looper. The two are created together under the class lock.
 */
package com.ralrebex.sipua.common.event;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background looper thread, started on first use, that runs the work posted to its handler.
 */
public final class UiThread extends HandlerThread {

	private static UiThread sInstance;
	private static Handler sHandler;

	private UiThread() {
		super("UiThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	private static void ensureThreadLocked() {
		if (sInstance == null) {
			sInstance = new UiThread();
			sInstance.start();
			// getLooper waits until the just-started thread has prepared its looper, so the
			// handler gets a live looper.
			sHandler = new Handler(sInstance.getLooper());
		}
	}

	public static UiThread get() {
		synchronized (UiThread.class) {
			ensureThreadLocked();
			return sInstance;
		}
	}

	public static Handler getHandler() {
		synchronized (UiThread.class) {
			ensureThreadLocked();
			return sHandler;
		}
	}
}
