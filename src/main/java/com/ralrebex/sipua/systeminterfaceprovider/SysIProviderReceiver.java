/*
 * Broadcast receiver that turns incoming intents into device operations. Every intent first goes
 * through an unconditional chain covering APN setup, knob off and on, boot completion, mobile data
 * close and open, and caching the shutdown flag. Only when the "apilevel" extra is at least 1 does
 * a second chain handle power, input method, roaming, GPRS, airplane mode, system time and
 * location mode. That gated section also offers a generic dispatch: it calls a named class's
 * static getInstance and then a named method on the result through reflection. The classes and
 * objects fields carry the parameter types and values that getParamsAndClasses builds for that
 * reflective call.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.ralrebex.sipua.common.util.AlarmService;
import com.ralrebex.sipua.systeminterfaceprovider.airplane.AirPlaneManager;
import com.ralrebex.sipua.systeminterfaceprovider.apn.ApnUtils;
import com.ralrebex.sipua.systeminterfaceprovider.dataroaming.DataRoamingManager;
import com.ralrebex.sipua.systeminterfaceprovider.gprs.GprsManager;
import com.ralrebex.sipua.systeminterfaceprovider.gprs.Z102WMobileDataService;
import com.ralrebex.sipua.systeminterfaceprovider.inputmethod.InputMethodManager;
import com.ralrebex.sipua.systeminterfaceprovider.location.GpsManager;
import com.ralrebex.sipua.systeminterfaceprovider.power.DevicePowerManager;
import com.ralrebex.sipua.systeminterfaceprovider.process.ProcessManager;
import com.ralrebex.sipua.systeminterfaceprovider.systemdialogs.SystemDialogsManager;
import com.ralrebex.sipua.systeminterfaceprovider.systemtime.SystemTimeManger;
import com.ralrebex.sipua.systeminterfaceprovider.util.SharedPreferencesUtil;
import com.ralrebex.sipua.systeminterfaceprovider.util.SysIProviderDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SysIProviderReceiver extends BroadcastReceiver {

	public static final String TAG = "SysIProviderReceiver";

	public static final String ACTION_FORCE_STOP_PACKAGE = "com.ralrebex.action.FORCE_STOP_PACKAGE";

	public static final String EXTRA_APP_PACKAGE_NAME = "com.ralrebex.extra.APP_PACKAGE_NAME";

	public static final String ACTION_GOTO_SLEEP = "com.ralrebex.action.GOTO_SLEEP";

	public static final String ACTION_WAKE_UP = "com.ralrebex.action.WAKE_UP";

	public static final String ACTION_CHANG_INPUT_METHOD = "com.ralrebex.action.CHANG_INPUT_METHOD";

	public static final String EXTRA_INPUT_METHOD_ID = "com.ralrebex.extra.INPUT_METHOD_ID";
	
	public static final String INIT_APN = "com.ralrebex.sysiprovider.action.INIT_APN";
	
	public static final String ACTION_SEND_SYSTEM_BROADCAST = "com.ralrebex.actioin.SEND_SYSTEM_BROADCAST";

	public static final String EXTRA_SEND_SYSTEM_BROADCASTACTION = "com.ralrebex.extra.SEND_SYSTEM_BROADCASTACTION";
	
	public static final String ACTION_SHUT_DOWN_PHONE = "com.ralrebex.actioin.SHUT_DOWN_PHONE";
	
	public static final String ACTION_DISABLE_CALL_WAITING = "com.ralrebex.action.DISABLE_CALL_WAITING";
	
	public static final String ACTION_ENABLE_CALL_WAITING = "com.ralrebex.action.ENABLE_CALL_WAITING";
	
	public static final String ACTION_SHOW_INPUTMETHOD_UNCHECK = "com.ralrebex.sipua.SHOW_INPUTMETHOD_UNCHECK";
	
	private static final String ACTION_DATA_ROAMING_ENABLED = "com.ralrebex.action.DATA_ROAMING_ENABLED";
	
	private static final String ACTION_DATA_ROAMING_DISABLED = "com.ralrebex.action.DATA_ROAMING_DISABLED";
	
    public static final String ACTION_GPRS_OPEN = "com.ralrebex.action.GPRS_OPEN";
    
    public static final String ACTION_GPRS_CLOSE = "com.ralrebex.action.GPRS_CLOSE";
    
    public static final String ACTION_AIR_PLANE_OPEN = "com.ralrebex.action.AIR_PLANE_OPEN";
    
    public static final String ACTION_AIR_PLANE_CLOSE = "com.ralrebex.action.AIR_PLANE_CLOSE";
    
    public static final String ACTION_SET_SYSTEM_TIME = "com.ralrebex.action.SET_SYSTEM_TIME";
    
    public static final String EXTRA_SYSTEM_TIME ="com.ralrebex.extra.SYSTEM_TIME";
    
    public static final String EXTRA_IS_SHUTDOWN ="com.ralrebex.extra.IS_SHUTDOWN";
    
    public static final String ACTION_IS_SHUTDOWN_FROM_GQT ="com.ralrebex.action.IS_SHUTDOWN_FROM_GQT";
    
    public static final String CLOSE_DATA = "com.ralrebex.sysiprovider.action.CLOSE_DATA";
    
    public static final String OPEN_DATA = "com.ralrebex.sysiprovider.action.OPEN_DATA";
    
    /**
     * 使用这个开关来设置gps定位模式:高精度定位、省电定位、仅设备定位
     */
    public static final String ACTION_GPS_LOCATION_MODE = "com.ralrebex.action.GPS_LOCATION_MODE";
    public static final String EXTRA_GPS_LOCATION_MODE_VALUE = "com.ralrebex.extra.GPS_LOCATION_MODE_VALUE";
    
    public static final String ACTION_KNOB_OFF = "com.ralrebex.action.KNOB_OFF";
    public static final String ACTION_KNOB_ON = "com.ralrebex.action.KNOB_ON";
    
    /**
     * Parameter types and values for the reflective dispatch, filled by getParamsAndClasses. When
     * they are null, a no-argument method is looked up.
     */
    private Class[] classes = null;
    private Object[] objects = null;
    
    public static final String ACTION_SYSTEMINTERFACE_PROVIDER = "com.ralrebex.action.SYSTEMINTERFACE_PROVIDER";
    
    public static final String KEY_CLASS_NAME = "KEY_CLASS_NAME";
    public static final String KEY_METHOD_NAME = "KEY_METHOD_NAME";
	public static final String KEY_PARAMS_VALUE = "KEY_PARAMS_VALUE";
	public static final String KEY_PARAMS_TYPE = "KEY_PARAMS_TYPE";
	/**
	 * Name of the static, no-argument factory that the reflective dispatch calls to get the target
	 * object.
	 */
	public static final String GET_INSTANCE = "getInstance";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.d(TAG, " receive action = " + intent.getAction());
		// Read from the int extra and again through the Bundle when the key exists. A missing key
		// gives 0 either way, which skips the whole gated section below.
		int apilevel = intent.getIntExtra("apilevel", 0);
		Bundle bundle = intent.getExtras();
		if(bundle != null && bundle.containsKey("apilevel")){
			apilevel = bundle.getInt("apilevel");
		}
		if(INIT_APN.equals(action)){
			Log.i(TAG, " init apn ");
			ApnUtils.startSetApn();
		} else if (ACTION_KNOB_OFF.equals(action)) {
			// Asks AlarmService to deliver CLOSE_DATA with a value of 3 * 60, that is 180. The
			// device then shuts down only if the cached flag, written by the
			// ACTION_IS_SHUTDOWN_FROM_GQT branch, is true.
			AlarmService.alarm(SysIProviderApplication.getAppContext(), 3 * 60, CLOSE_DATA);
			boolean isShutdown = SharedPreferencesUtil.getCacheIsShutdown();
			Log.i(TAG, "[ACTION_KNOB_OFF] isShutdown = "+isShutdown);
			if(isShutdown){
				DevicePowerManager.getInstance().shutDown();
			}
		} else if (ACTION_KNOB_ON.equals(action)) {
			// AlarmService is called for CLOSE_DATA with -1, and OPEN_DATA is broadcast at once.
			// OPEN_DATA is handled by the branch below when it reaches this receiver.
			AlarmService.alarm(SysIProviderApplication.getAppContext(), -1, CLOSE_DATA);
			context.sendBroadcast(new Intent(OPEN_DATA));
		}  else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Only Z102 devices react to boot. The APN is set up on the receiving thread, while a
			// background thread waits 2000 ms before restoring mobile data, so onReceive itself
			// does not block on that wait.
			if(SysIProviderDevice.isZ102Device()){
				ApnUtils.initApn(context);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Z102WMobileDataService.getInstance().restoreMobileData();
					}
				}).start();
			}
		} else if (CLOSE_DATA.equals(action)){
			// On other devices CLOSE_DATA and OPEN_DATA are ignored.
			if(SysIProviderDevice.isZ102Device()){
				Z102WMobileDataService.getInstance().closeMobileData();
			}
		} else if (OPEN_DATA.equals(action)){
			if(SysIProviderDevice.isZ102Device()){
				Z102WMobileDataService.getInstance().restoreMobileData();
			}
		}else if (ACTION_IS_SHUTDOWN_FROM_GQT.equals(action)) {
			// A missing extra means false, so the knob-off shutdown stays disabled until a sender
			// sets it to true.
			boolean isShutdown = intent.getBooleanExtra(EXTRA_IS_SHUTDOWN, false);
			//isShutdown默认为false
			Log.i(TAG, "[ACTION_IS_SHUTDOWN_FROM_GQT] isShutdown = "+isShutdown);
			SharedPreferencesUtil.setCacheIsShutdown(isShutdown);
		}
		// Second chain, reached only when the sender supplied apilevel >= 1; for example,
		// ACTION_GOTO_SLEEP without that extra does nothing. It runs after the first chain, whose
		// action strings are all different, so at most one branch across both chains acts.
		if(apilevel >= 1){
			if (ACTION_FORCE_STOP_PACKAGE.equals(action)) {
				// A missing extra gives null, which is passed on unchanged.
				String packageName = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
				ProcessManager.getInstance().forceStopPackage(packageName);
			} else if (ACTION_GOTO_SLEEP.equals(action)) {
				DevicePowerManager.getInstance().goToSleep();
			} else if (ACTION_WAKE_UP.equals(action)) {
				DevicePowerManager.getInstance().wakeUp();
			} else if (ACTION_CHANG_INPUT_METHOD.equals(action)) {
				String inputMethodName = intent.getStringExtra(EXTRA_INPUT_METHOD_ID);
				InputMethodManager.getInstance().changeInputMethod(inputMethodName);
			} else if(ACTION_SEND_SYSTEM_BROADCAST.equals(action)){  //执行广播发送广播
				// Whatever action string the extra names is re-broadcast from this context.
				// ACTION_CLOSE_SYSTEM_DIALOGS is additionally passed to SystemDialogsManager
				// before the broadcast.
				String actionSend = intent.getStringExtra(EXTRA_SEND_SYSTEM_BROADCASTACTION);
				Log.i(TAG, "[SysIProviderReceiver] GQTRequestReceiver receive extra = "+actionSend);
				if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(actionSend)){
					SystemDialogsManager.getInstance().closeSystemDialogs();
				}
				context.sendBroadcast(new Intent(actionSend));
			} else if(ACTION_DATA_ROAMING_ENABLED.equals(action)){ //mobile的数据网络漫游开
				DataRoamingManager.getInstance().setDataOnRoamingEnabled(true);
			}else if(ACTION_DATA_ROAMING_DISABLED.equals(action)){	//mobile的数据网络漫游关
				DataRoamingManager.getInstance().setDataOnRoamingEnabled(false);
			} else if (ACTION_SHUT_DOWN_PHONE.equals(action)) { //关机
				DevicePowerManager.getInstance().shutDown();
			} else if (ACTION_GPRS_OPEN.equals(action)) {
				GprsManager.getInstance().openGPRS();
			} else if (ACTION_GPRS_CLOSE.equals(action)) {
				GprsManager.getInstance().closeGPRS();
			} else if (ACTION_AIR_PLANE_OPEN.equals(action)) {
				AirPlaneManager.getInstance().openAirPlane();
			} else if (ACTION_AIR_PLANE_CLOSE.equals(action)) {
				AirPlaneManager.getInstance().closeAirPlane();
			}else if(ACTION_SET_SYSTEM_TIME.equals(action)){
				// When the extra is absent, -1 is passed on and SystemTimeManger decides how to
				// treat it.
				long time = intent.getLongExtra(EXTRA_SYSTEM_TIME,-1);
				SystemTimeManger.getInstance().setSystemTime(time);
			} else if(ACTION_GPS_LOCATION_MODE.equals(action)){ //gps定位模式
				// Falls back to Settings.Secure.LOCATION_MODE_HIGH_ACCURACY when the extra is
				// absent.
				int modeValue = intent.getIntExtra(EXTRA_GPS_LOCATION_MODE_VALUE,Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
				GpsManager.getInstance().setLocationMode(modeValue);
				Log.d(TAG,"modeValue "+ modeValue);
			}
			
			Log.d(TAG,"action = "+action);
			// Checked separately after the chain, still inside the apilevel gate. For example,
			// class "a.B", method "m", types ["int"] and values ["5"] lead to
			// a.B.getInstance().m(5). A null bundle, an unknown class or method, or a failing call
			// is only printed.
			if(ACTION_SYSTEMINTERFACE_PROVIDER.equals(action)){			
				try {
					// Reset on every dispatch so types and values from an earlier intent never
					// reach this call.
					classes = null;
					objects = null;
					String className = bundle.getString(KEY_CLASS_NAME);
					String methodName = bundle.getString(KEY_METHOD_NAME);
					// Both lists are required. If either is missing, classes stays null and the
					// lookup below matches a method with no parameters.
					if(bundle.containsKey(KEY_PARAMS_VALUE) && bundle.containsKey(KEY_PARAMS_TYPE)){
						ArrayList<String> paramsValue = bundle.getStringArrayList(KEY_PARAMS_VALUE);
						ArrayList<String> paramsType = bundle.getStringArrayList(KEY_PARAMS_TYPE);
						getParamsAndClasses(paramsType,paramsValue);
					}
					Class clazz = Class.forName(className);
					// getDeclaredMethod finds only methods declared on that class itself, not
					// inherited ones. getInstance is invoked with a null receiver, so it must be
					// static and take no arguments.
					Method method = clazz.getDeclaredMethod(GET_INSTANCE);
					Object obj = method.invoke(null, null);
					// Parameter types must match exactly, so a method declared with Integer is not
					// found by the "int" type name.
					method = clazz.getDeclaredMethod(methodName, classes);
					method.invoke(obj, objects);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}	
		}
		
		
	}
	
	/**
	 * Converts the parallel type-name and value lists into the classes and objects fields, with
	 * the length taken from paramsType. Type names are compared with simple names: "int",
	 * "String", "float", "double", "long", "Long", "boolean". An unrecognised name leaves null at
	 * that index, and a shorter value list or an unparsable number throws into onReceive's catch.
	 * Boolean.valueOf yields false for anything but "true" in any letter case.
	 */
	private void getParamsAndClasses(ArrayList<String> paramsType,ArrayList<String> paramsValue){
		// When either list is null or empty, the fields keep the null set by the reset in
		// onReceive.
		if(paramsType != null && paramsType.size() > 0 && paramsValue != null && paramsValue.size() > 0){
			int len = paramsType.size();
			classes = new Class[len];
			objects = new Object[len];
			for(int i = 0; i < len;i++){
				if(paramsType.get(i).equals(int.class.getSimpleName())){
					classes[i] = int.class;
					objects[i] = Integer.parseInt(paramsValue.get(i));
				} else if(paramsType.get(i).equals(String.class.getSimpleName())){
					classes[i] = String.class;
					objects[i] = paramsValue.get(i);
				} else if(paramsType.get(i).equals(float.class.getSimpleName())){
					classes[i] = float.class;
					objects[i] = Float.valueOf(paramsValue.get(i));
				} else if(paramsType.get(i).equals(double.class.getSimpleName())){
					classes[i] = double.class;
					objects[i] = Double.valueOf(paramsValue.get(i));
				} else if(paramsType.get(i).equals(long.class.getSimpleName())){
					classes[i] = long.class;
					objects[i] = Long.valueOf(paramsValue.get(i));
				} else if(paramsType.get(i).equals(Long.class.getSimpleName())){
					classes[i] = Long.class;
					objects[i] = Long.valueOf(paramsValue.get(i));
				} else if(paramsType.get(i).equals(boolean.class.getSimpleName())){
					classes[i] = boolean.class;
					objects[i] = Boolean.valueOf(paramsValue.get(i));
				}
			}
		}
	}
}
