/*
 * Relays process events, carried as broadcasts, to listeners in this process. Senders build the
 * intents with the ProcessMonitorIntent factory methods. startMonitor registers one receiver for
 * all three actions. Each delivered intent is unpacked and passed to every listener in the order
 * they were added. The single instance from getDefault owns both the receiver and the listener
 * list. No listener hears anything until startMonitor has run, and a listener added later only
 * hears later events.
 */
package com.ralrebex.sipua.commom.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the process broadcasts built by ProcessMonitorIntent and hands their values to the
 * registered listeners.
 */
public class AndroidProcessMonitor {

	private static final String TAG = "AndroidProcessMonitor";

	private static AndroidProcessMonitor sInstance;

	/**
	 * Copy-on-write, so onReceive iterates a snapshot and a listener added during a dispatch does
	 * not disturb the loop; the same listener added twice is called twice.
	 */
	private final CopyOnWriteArrayList<ProcessStateListener> mListeners = new CopyOnWriteArrayList<ProcessStateListener>();

	/**
	 * Creates the shared instance lazily; synchronized so that two first callers cannot each
	 * create one.
	 */
	public static synchronized AndroidProcessMonitor getDefault() {
		if (sInstance == null) {
			sInstance = new AndroidProcessMonitor();
		}
		return sInstance;
	}

	/**
	 * Base listener whose callbacks are meant to be overridden; by default only onProcessDied does
	 * anything, and all it does is log its values.
	 */
	public static class ProcessStateListener {
		public void onProcessStateChanged(int pid, int uid, int processState, String pkg) {
		}

		public void onProcessDied(int pid, int uid, String pkg) {
			Log.i(TAG, "onProcessDied pid = " + pid + " , uid = " + uid + " , pkg = " + pkg);
		}

		public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String pkg) {
		}
	}

	public static final class ProcessMonitorIntent {
		public static final String ACTION_PROCESS_STATE_CHANGED = "com.ralrebex.action.PROCESS_STATE_CHANGED";
		public static final String ACTION_PROCESS_DIED = "com.ralrebex.action.PROCESS_DIED";
		public static final String ACTION_FOREGROUND_ACTIVITIES_CHANGED = "com.ralrebex.action.FOREGROUND_ACTIVITIES_CHANGED";
		public static final String EXTRA_PID = "com.ralrebex.extra.PID";
		public static final String EXTRA_UID = "com.ralrebex.extra.UID";
		public static final String EXTRA_PACKAGE = "com.ralrebex.extra.PACKAGE";
		public static final String EXTRA_PROCESS_STATE = "com.ralrebex.extra.PROCESS_STATE";
		public static final String EXTRA_FOREGROUND_ACTIVITIES = "com.ralrebex.extra.FOREGROUND_ACTIVITIES";

		/**
		 * The part all three intents share: the action plus the pid, uid and package extras, which
		 * onReceive reads back under the same keys.
		 */
		private static Intent build(String action, int pid, int uid, String packageName) {
			Intent intent = new Intent(action);
			intent.putExtra(EXTRA_PID, pid);
			intent.putExtra(EXTRA_UID, uid);
			intent.putExtra(EXTRA_PACKAGE, packageName);
			return intent;
		}

		public static Intent buildProcessStateChangedIntent(int pid, int uid, int processState, String packageName) {
			return build(ACTION_PROCESS_STATE_CHANGED, pid, uid, packageName).putExtra(EXTRA_PROCESS_STATE, processState);
		}

		public static Intent buildProcessDiedIntent(int pid, int uid, String packageName) {
			return build(ACTION_PROCESS_DIED, pid, uid, packageName);
		}

		public static Intent buildForegroundActivityIntent(int pid, int uid, boolean foregroundActivities, String packageName) {
			return build(ACTION_FOREGROUND_ACTIVITIES_CHANGED, pid, uid, packageName).putExtra(EXTRA_FOREGROUND_ACTIVITIES,
					foregroundActivities);
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Missing extras come back as -1 for pid and uid and null for the package; an intent
			// built by ProcessMonitorIntent always carries all three.
			int pid = intent.getIntExtra(ProcessMonitorIntent.EXTRA_PID, -1);
			int uid = intent.getIntExtra(ProcessMonitorIntent.EXTRA_UID, -1);
			String pkg = intent.getStringExtra(ProcessMonitorIntent.EXTRA_PACKAGE);
			// The action is matched once per listener; any other action calls nothing, though the
			// filter only admits these three.
			for (ProcessStateListener listener : mListeners) {
				if (ProcessMonitorIntent.ACTION_PROCESS_DIED.equals(action)) {
					listener.onProcessDied(pid, uid, pkg);
				} else if (ProcessMonitorIntent.ACTION_PROCESS_STATE_CHANGED.equals(action)) {
					listener.onProcessStateChanged(pid, uid,
							intent.getIntExtra(ProcessMonitorIntent.EXTRA_PROCESS_STATE, -1), pkg);
				} else if (ProcessMonitorIntent.ACTION_FOREGROUND_ACTIVITIES_CHANGED.equals(action)) {
					listener.onForegroundActivitiesChanged(pid, uid,
							intent.getBooleanExtra(ProcessMonitorIntent.EXTRA_FOREGROUND_ACTIVITIES, false), pkg);
				}
			}
		}
	};

	/**
	 * Registering on the application context ties the receiver to the process rather than to the
	 * lifetime of the caller's context.
	 */
	public void startMonitor(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ProcessMonitorIntent.ACTION_PROCESS_STATE_CHANGED);
		filter.addAction(ProcessMonitorIntent.ACTION_PROCESS_DIED);
		filter.addAction(ProcessMonitorIntent.ACTION_FOREGROUND_ACTIVITIES_CHANGED);
		context.getApplicationContext().registerReceiver(mReceiver, filter);
	}

	public void registerProcessListener(ProcessStateListener listener) {
		mListeners.add(listener);
	}
}
