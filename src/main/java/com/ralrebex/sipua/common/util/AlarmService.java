/*
 * Schedules or cancels a one-shot wakeup broadcast of a given action to this app.
 */
package com.ralrebex.sipua.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class AlarmService {

	private static final String TAG = "AlarmService";

	/**
	 * Broadcasts action to this app after the given seconds; a negative time cancels the pending one.
	 */
	public static void alarm(Context context, int seconds, String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Because a PendingIntent matches on its action, calling again with the same action
		// replaces or cancels the earlier alarm; setPackage limits delivery to this app.
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Log.i(TAG, "alarm action = " + action + " , seconds = " + seconds);
		if (seconds < 0) {
			am.cancel(operation);
		} else {
			// Elapsed realtime keeps counting during sleep, and the wakeup type wakes the device;
			// for example, 30 seconds fires 30000 ms from now, and 0 fires at once.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, operation);
		}
	}
}
