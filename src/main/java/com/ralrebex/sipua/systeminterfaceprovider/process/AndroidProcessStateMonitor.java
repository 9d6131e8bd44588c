/*
 * Registers a process observer with the activity manager and turns its callbacks into broadcasts
 * sent through the given context. For process state changes, process deaths and foreground
 * activity changes, it resolves the uid through ProcessManager, builds an intent with
 * ProcessMonitorIntent and broadcasts it. Importance changes are only logged, and the remaining
 * two callbacks do nothing. Each startMonitor call registers a new observer.
 */
package com.ralrebex.sipua.systeminterfaceprovider.process;

import android.app.ActivityManagerNative;
import android.app.IProcessObserver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.ralrebex.sipua.commom.process.AndroidProcessMonitor.ProcessMonitorIntent;

public class AndroidProcessStateMonitor {

	private final static String TAG = AndroidProcessStateMonitor.class.getSimpleName();

	/**
	 * The observer holds on to this context and uses it for every broadcast, so it has to stay
	 * usable for as long as the observer is registered.
	 */
	public static void startMonitor(final Context context) {
		try {
			ActivityManagerNative.getDefault().registerProcessObserver(new IProcessObserver.Stub() {

				public void onProcessStateChanged(int pid, int uid, int processState) throws RemoteException {
					// getPackageForUid returns the first package for the uid, or an empty string
					// when none is found, so the intent below gets a string even for unknown uids.
					String packageName = ProcessManager.getInstance().getPackageForUid(uid);
					String name = ProcessManager.getInstance().getNameForUid(uid);
					Log.i(TAG, "onProcessStateChanged(pid = " + pid + " , uid = " + uid + ", processState = "
							+ processState + " , packageName = " + packageName + " , name = " + name + ")");
					Intent intent = ProcessMonitorIntent.buildProcessStateChangedIntent(pid, uid, processState,
							packageName);
					Log.i(TAG, "onProcessStateChanged(intent  = " + intent + ")");
					context.sendBroadcast(intent);

				}

				@Override
				public void onProcessDied(int pid, int uid) throws RemoteException {
					String packageName = ProcessManager.getInstance().getPackageForUid(uid);
					String name = ProcessManager.getInstance().getNameForUid(uid);
					Log.i(TAG, "onProcessDied(pid = " + pid + " , uid = " + uid + " , packageName = " + packageName
							+ " , name = " + name + ")");
					Intent intent = ProcessMonitorIntent.buildProcessDiedIntent(pid, uid, packageName);
					Log.i(TAG, "onProcessDied(intent  = " + intent + ")");
					context.sendBroadcast(intent);
				}

				@Override
				public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities)
						throws RemoteException {
					String packageName = ProcessManager.getInstance().getPackageForUid(uid);
					Log.i(TAG, "onForegroundActivitiesChanged(pid = " + pid + " , uid = " + uid
							+ ", foregroundActivities = " + foregroundActivities + " , packageName = " + packageName
							+ " )");
					Intent intent = ProcessMonitorIntent.buildForegroundActivityIntent(pid, uid, foregroundActivities,
							packageName);
					Log.i(TAG, "onForegroundActivitiesChanged(intent  = " + intent + ")");
					context.sendBroadcast(intent);
				}

				public void onImportanceChanged(int pid, int uid, int foregroundActivities) throws RemoteException {
					Log.i(TAG, "onImportanceChanged(pid = " + pid + " , uid = " + uid + ", foregroundActivities = "
							+ foregroundActivities + " )");
				}

				@Override
				public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {
				}

				@Override
				public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
				}
			});
		} catch (Throwable e) {
			// Any Throwable from looking up or registering with the activity manager is caught
			// here, so a failed registration is only logged and the caller carries on.
			e.printStackTrace();
			Log.i(TAG, "onException");
		}
	}

}
