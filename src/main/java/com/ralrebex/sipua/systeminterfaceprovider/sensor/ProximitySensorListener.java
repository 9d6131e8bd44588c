/*
 * Turns proximity sensor callbacks into broadcasts sent from the application context: onNear sends
 * ACTION_PROXIMITY_NEAR and onFar sends ACTION_PROXIMITY_FAR. The constructor builds a full-screen
 * black View and fetches the WindowManager. The same view is the target that postDelayed queues
 * the blank and unblank runnables on and that clearPendingRequests removes them from. The public
 * methods are synchronized on the instance, so near and far callbacks and the clearing of requests
 * run one at a time.
 */
package com.ralrebex.sipua.systeminterfaceprovider.sensor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

/**
 * 
 * @ClassName ProximitySensorListener 
 * @Description 距离传感器的监听类 
 *
 */
public class ProximitySensorListener implements ProximitySensorManager.Listener{
	private Context context;
	public static final String TAG = "sensorTrace";
	// The display blanker.
	private View blankView;
	private WindowManager wm;
	private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	private static final long PROXIMITY_BLANK_DELAY_MILLIS = 100;
	private static final long PROXIMITY_UNBLANK_DELAY_MILLIS = 500;
	private final Runnable mBlankRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	private final Runnable mUnblankRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	
	public static final String ACTION_PROXIMITY_NEAR = "com.ralrebex.ACTION_PROXIMITY_NEAR";
	public static final String ACTION_PROXIMITY_FAR = "com.ralrebex.ACTION_PROXIMITY_FAR";
	public ProximitySensorListener(){
		Log.i(TAG, "ProximitySensorListener con enter");
		// SysIProviderApplication.mContext must already be set when this listener is built,
		// because the view and WindowManager below are created from it and it is dereferenced at
		// once.
		context = SysIProviderApplication.mContext;
		blankView = new View(context);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		blankView.setLayoutParams(mLayoutParams);
		blankView.setBackgroundColor(Color.BLACK);
		Log.i(TAG, "ProximitySensorListener con exit");
	}
	@Override
	public synchronized void onNear() {
		Log.i(TAG, "ProximitySensorListener onNear enter");
		
		// Receivers match only on this action string, since the intent carries no extras.
		context.sendBroadcast(new Intent(ACTION_PROXIMITY_NEAR));
		Log.i(TAG, "ProximitySensorListener onNear exit");
	}

	@Override
	public synchronized void onFar() {
		Log.i(TAG, "ProximitySensorListener onFar enter");
		
		context.sendBroadcast(new Intent(ACTION_PROXIMITY_FAR));
		Log.i(TAG, "ProximitySensorListener onFar exit");
	}

	public synchronized void clearPendingRequests() {
		Log.i(TAG, "ProximitySensorListener clearPendingRequests enter");
		// Both runnables are removed because either may have been posted to this view, and
		// removing one that was never posted has no effect.
		blankView.removeCallbacks(mBlankRunnable);
		blankView.removeCallbacks(mUnblankRunnable);
		Log.i(TAG, "ProximitySensorListener clearPendingRequests exit");
	}

	private synchronized void postDelayed(Runnable r, long delayMillis) {
		Log.i(TAG, "ProximitySensorListener postDelayed enter");
		blankView.postDelayed(r, delayMillis);
		Log.i(TAG, "ProximitySensorListener postDelayed exit");
	}
}
