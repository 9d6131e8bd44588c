/*
 * Wraps the default proximity sensor and turns its readings into onNear and onFar calls, reporting
 * only changes. enable resets the state and starts listening. disable stops at once, or, when
 * asked to while near, keeps listening until the next far reading. Every state change is
 * synchronized on the instance.
 */
package com.ralrebex.sipua.systeminterfaceprovider.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Listens to the default proximity sensor and reports each change between near and far.
 */
public class ProximitySensorManager {

	public interface Listener {
		void onNear();

		void onFar();
	}

	private static final String TAG = "sensorTrace";

	private final SensorManager mSensorManager;
	private final Sensor mProximitySensor;
	private final Listener mListener;
	/** null until the first reading after enable. */
	private Boolean mIsNear;
	/**
	 * Set by disable while near; the next far reading clears it and unregisters.
	 */
	private boolean mWaitingForFarState;

	private final SensorEventListener mSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			onDistanceChanged(event.values[0]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public ProximitySensorManager(Context context, Listener listener) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mListener = listener;
	}

	public synchronized void enable() {
		Log.i(TAG, "ProximitySensorManager enable sensor = " + mProximitySensor);
		// On a device with no proximity sensor, enable does nothing and no callback ever runs.
		if (mProximitySensor != null) {
			mIsNear = null;
			mWaitingForFarState = false;
			mSensorManager.registerListener(mSensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * With waitForFarState while near, listening stops only once far is reported.
	 */
	public synchronized void disable(boolean waitForFarState) {
		if (waitForFarState && Boolean.TRUE.equals(mIsNear)) {
			mWaitingForFarState = true;
		} else {
			mSensorManager.unregisterListener(mSensorEventListener);
		}
	}

	private synchronized void onDistanceChanged(float distance) {
		// Near means below the sensor's maximum range: with a range of 5.0, a reading of 0.0 is
		// near and a reading of 5.0 is far.
		boolean near = distance < mProximitySensor.getMaximumRange();
		// Repeated readings on the same side are dropped, while the first reading after enable
		// always reports because mIsNear is null.
		if (mIsNear != null && mIsNear == near) {
			return;
		}
		mIsNear = near;
		if (near) {
			mListener.onNear();
		} else {
			mListener.onFar();
			if (mWaitingForFarState) {
				mWaitingForFarState = false;
				mSensorManager.unregisterListener(mSensorEventListener);
			}
		}
	}
}
