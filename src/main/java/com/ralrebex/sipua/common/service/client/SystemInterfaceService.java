/*
 * Singleton client for device-level operations such as screen power, GPRS, GPS, airplane mode,
 * input methods, time, locale, overlay views, admin and app install. Each operation becomes a
 * Bundle holding an "action" string and optional extras, sent through the IBundleSender that
 * asSystemInterface stores on the shared instance. asSystemInterface must be called before any
 * operation. Void methods ignore the reply. Query methods read "com.ralrebex.extra.RESULT" from
 * the reply with the type they return.
 */
package com.ralrebex.sipua.common.service.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.widget.RemoteViews;

import com.ralrebex.sipua.common.core.IBundleSender;
import com.ralrebex.sipua.common.service.ISystemInterface;

import java.util.Locale;

public class SystemInterfaceService implements ISystemInterface {

	/**
	 * Created once with no sender; every caller of asSystemInterface receives this same object.
	 */
	static final SystemInterfaceService sInstance = new SystemInterfaceService();

	private IBundleSender mSystemInterfaceRemoteService;

	/**
	 * Replaces the sender for all holders of the instance; the cast throws ClassCastException
	 * unless the service implements IBundleSender.
	 */
	public static ISystemInterface asSystemInterface(IInterface service) {
		sInstance.mSystemInterfaceRemoteService = (IBundleSender) service;
		return sInstance;
	}

	/**
	 * One reusable request Bundle shared by all methods. Each request clears and refills it, so
	 * requests must not overlap.
	 */
	private Bundle mPool = new Bundle();

	private SystemInterfaceService() {

	}

	private Bundle getPool() {
		mPool.clear();
		return mPool;
	}

	@Override
	public IBinder asBinder() {
		return (IBinder) mSystemInterfaceRemoteService;
	}

	@Override
	public void forceStopPackage(String packageName) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.FORCE_STOP_PACKAGE");
		data.putString("com.ralrebex.extra.APP_PACKAGE_NAME", packageName);
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void wakeUpScreen() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.WAKE_UP");
		mSystemInterfaceRemoteService.send(data);

	}

	@Override
	public void gotoSleepScreen() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GOTO_SLEEP");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void enableGprs() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GPRS_OPEN");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void disableGprs() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GPRS_CLOSE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public boolean isGprsEnabled() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GET_GPRS_MODE");
		// getBoolean returns false when the reply has no result key, so a missing answer reads as
		// disabled.
		return mSystemInterfaceRemoteService.send(data).getBoolean(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public void enableGps() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GPS_OPEN");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void disableGps() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GPS_CLOSE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public boolean isGpsEnabled() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GET_GPS_STSTUS");
		return mSystemInterfaceRemoteService.send(data).getBoolean(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public boolean isAirplaneModeOn() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GET_AIR_PLANE_MODE");
		// A missing result reads as airplane mode off.
		return mSystemInterfaceRemoteService.send(data).getBoolean(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public void enableAirPlane() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.AIR_PLANE_OPEN");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void disableAirPlane() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.AIR_PLANE_CLOSE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public boolean changeInputMethod(String id) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.CHANG_INPUT_METHOD");
		data.putString("com.ralrebex.extra.INPUT_METHOD_ID", id);
		// The boolean reply is the remote side's report of whether the switch succeeded; false is
		// also what a missing key gives.
		return mSystemInterfaceRemoteService.send(data).getBoolean(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public String getCurrentInputMethod() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GET_CURRENT_INPUT_METHOD");
		// getString returns null when the reply carries no result.
		return mSystemInterfaceRemoteService.send(data).getString("com.ralrebex.extra.RESULT");
	}

	@Override
	public void shutdown() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.SHUT_DOWN_PHONE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void closeSystemDialogs() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.CLOSE_SYSTEM_DIALOGS");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void setSystemTime(long timestamp) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.SET_SYSTEM_TIME");
		// The timestamp is sent unchanged as a long; no range or unit check is made here.
		data.putLong("com.ralrebex.extra.SYSTEM_TIME", timestamp);
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public boolean changeInputMethodSubType(String inputMethods) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.CHANG_INPUT_SUBTYPE");
		data.putString("com.ralrebex.extra.INPUT_METHOD_ID", inputMethods);
		return mSystemInterfaceRemoteService.send(data).getBoolean(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public boolean setCurrentSubType(String subTypeId) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.SET_INPUT_SUBTYPE");
		data.putString("com.ralrebex.extra.SUBTYPE_ID", subTypeId);
		return mSystemInterfaceRemoteService.send(data).getBoolean(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public void enableProximitySensor() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.PROXIMITY_SENSOR_ENBLE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void disableProximitySensor() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.PROXIMITY_SENSOR_DISABLE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void restoreFactorySet() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.RESTORE_FACTORY_SET");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void enableAutoScreenBrightness() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.AUTOSCREEN_BRIGHTNESS_ENABLE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void disableAutoScreenBrightness() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.AUTOSCREEN_BRIGHTNESS_DISABLE");
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public ActivityManager.RunningTaskInfo getTopActvivity() {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.GET_TOP_ACTIVITY");
		// getParcelable returns null when the reply has no result, so callers must allow a null
		// task.
		return mSystemInterfaceRemoteService.send(data).getParcelable(
				"com.ralrebex.extra.RESULT");
	}

	@Override
	public void setLocale(Locale locale) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.SET_LOCALE");
		// Locale is Serializable, so it travels with putSerializable rather than as a Parcelable.
		data.putSerializable("com.ralrebex.extra.LOCALE", locale);
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void addView(RemoteViews remoteView, int level) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.ACTION_ADD_REMOTEVIEW");
		// A null view sends the action with no view, id or level extras; handling that case is
		// left to the receiving side.
		if (remoteView != null) {
			data.putParcelable("com.ralrebex.extra.ADD_REMOTEVIEW", remoteView);
			data.putString("com.ralrebex.extra.ADD_REMOTEVIEW_ID", remoteView.toString());
			data.putInt("com.ralrebex.extra.ADD_REMOTEVIEW_LEVEL", level);
		}
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void removeView(RemoteViews remoteView) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.ACTION_REMOVE_REMOTEVIEW");
		if (remoteView != null) {
			// Removal reuses the ADD_REMOTEVIEW keys, so the receiver reads the same view and id
			// keys for both actions. The id comes from toString(), as in addView.
			data.putParcelable("com.ralrebex.extra.ADD_REMOTEVIEW", remoteView);
			data.putString("com.ralrebex.extra.ADD_REMOTEVIEW_ID", remoteView.toString());
		}
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void toggleAccessibilityService(ComponentName componetName,
			boolean toggle) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.TOGGLE_ACCESSIBLILITYSERVICE");
		// Both the component and the on/off flag are always sent; a null component is stored as
		// null.
		data.putParcelable("com.ralrebex.extra.TOGGLESERVICE_COMPONENTNAME", componetName);
		data.putBoolean("com.ralrebex.extra.TOGGLESERVICE_ENABLED", toggle);
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void setActiveAdmin(ComponentName who, boolean active) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.SETACTIVEADMIN");
		data.putParcelable("com.ralrebex.extra.SETACTIVEADMIN_COMPONENTNAME", who);
		data.putBoolean("com.ralrebex.extra.SETACTIVEADMIN_ACTIVE", active);
		mSystemInterfaceRemoteService.send(data);
	}

	@Override
	public void installAPP(String paths) {
		Bundle data = getPool();
		data.putString("action", "com.ralrebex.action.INSTALL_APP");
		// With a null paths argument the request still goes out, carrying only the action.
		if (paths != null) {
			data.putString("com.ralrebex.extra.APP_PATHS", paths);
		}
		mSystemInterfaceRemoteService.send(data);
	}
}
