/*
 * Sends the broadcast commands SysIProviderReceiver accepts and checks their effect on the
 * shadowed telephony, Wi-Fi, alarm, settings, activity manager and clock state. Knob off arms an
 * alarm that later turns data and Wi-Fi off, and knob on cancels it and restores them. Boot starts
 * the APN pass only once the PTT app is installed. Commands carrying an "apilevel" extra reach
 * their managers, including a generic command that names a class, a method and typed parameters.
 * send() idles after each broadcast so handlers have run before the asserts.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.ProviderTestSupport.RecordingActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingActivityManager.class)
public class ReceiverCommandsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private TelephonyManager telephony;
	private WifiManager wifi;
	private ShadowAlarmManager alarms;

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	@Before
	public void setUp() throws Exception {
		app = (Application) ProviderTestSupport.context();
		ProviderTestSupport.refreshWlan();
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void noScreenDevice(boolean userWifi) throws Exception {
		// Installs the PTT app with an empty APN list and its third argument true. It then writes
		// key_wifi_user_flag into that package's "com.ralrebex.app" preferences, which decides
		// whether knob on brings Wi-Fi back.
		ProviderTestSupport.installPttApp(folder.getRoot(), "<apns/>", true);
		app.createPackageContext("com.ralrebex.sipua", Context.CONTEXT_IGNORE_SECURITY)
				.getSharedPreferences("com.ralrebex.app", Context.MODE_WORLD_READABLE).edit()
				.putBoolean("key_wifi_user_flag", userWifi).commit();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		ProviderTestSupport.idle();
	}

	private boolean sent(String action) {
		// Searches every broadcast sent since the test began, so a match may come from any earlier
		// step, not only the last send.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void knobOffClosesDataLaterAndKnobOnRestoresIt() throws Exception {
		noScreenDevice(true);
		shadowOf(telephony).setDataEnabled(true);
		wifi.setWifiEnabled(true);

		send(new Intent(SysIProviderReceiver.ACTION_KNOB_OFF));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Closing data is put off by 180000 ms, three minutes of elapsed realtime. Nothing is shut
		// down yet because no shutdown flag was cached.
		assertEquals(SystemClock.elapsedRealtime() + 180000, alarm.getTriggerAtMs());
		assertFalse(sent(Intent.ACTION_SHUTDOWN));
		// Firing the alarm's PendingIntent by hand stands in for the three minutes passing.
		alarm.operation.send();
		ProviderTestSupport.idle();
		assertFalse(telephony.isDataEnabled());
		assertFalse(wifi.isWifiEnabled());

		send(new Intent(SysIProviderReceiver.ACTION_KNOB_ON));
		// Knob on cancels any pending alarm, broadcasts OPEN_DATA and turns data back on. Wi-Fi
		// comes back because the user flag was true.
		assertNull(alarms.peekNextScheduledAlarm());
		assertTrue(sent(SysIProviderReceiver.OPEN_DATA));
		assertTrue(telephony.isDataEnabled());
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void knobOnCancelsTheAlarmAndKeepsWifiOffUnlessTheUserHadIt() throws Exception {
		noScreenDevice(false);
		wifi.setWifiEnabled(false);
		// Knob on arrives before the alarm fires, so no alarm remains and data is on. Wi-Fi stays
		// off because the user flag is false.
		send(new Intent(SysIProviderReceiver.ACTION_KNOB_OFF));
		send(new Intent(SysIProviderReceiver.ACTION_KNOB_ON));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(telephony.isDataEnabled());
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void knobOffShutsDownOnlyWhenThePttAppSaidSo() {
		// While the cached flag is false, knob off never sends ACTION_SHUTDOWN. Once the flag is
		// true, the next knob off does.
		send(new Intent(SysIProviderReceiver.ACTION_IS_SHUTDOWN_FROM_GQT).putExtra(SysIProviderReceiver.EXTRA_IS_SHUTDOWN, false));
		send(new Intent(SysIProviderReceiver.ACTION_KNOB_OFF));
		assertFalse(sent(Intent.ACTION_SHUTDOWN));
		send(new Intent(SysIProviderReceiver.ACTION_IS_SHUTDOWN_FROM_GQT).putExtra(SysIProviderReceiver.EXTRA_IS_SHUTDOWN, true));
		send(new Intent(SysIProviderReceiver.ACTION_KNOB_OFF));
		assertTrue(sent(Intent.ACTION_SHUTDOWN));
	}

	@Test
	public void bootRestoresDataAndStartsApnSetUpOnlyWithoutScreen() throws Exception {
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setSimOperator("46000");
		// Without the PTT app installed, boot sends no INIT_APN even with a ready SIM.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(sent(SysIProviderReceiver.INIT_APN));

		// Clears the singletons so the second boot starts from fresh provider state, then installs
		// the app.
		ProviderTestSupport.resetSingletons();
		noScreenDevice(false);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(sent(SysIProviderReceiver.INIT_APN));
		// Data is still off right after the boot broadcast and is turned on from another thread.
		// Polling up to 100 times at 100 ms waits at most ten seconds for it.
		assertFalse(telephony.isDataEnabled());
		for (int i = 0; i < 100 && !telephony.isDataEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(telephony.isDataEnabled());
	}

	@Test
	public void apiLevelCommandsReachTheirManagers() {
		Intent airplane = new Intent(SysIProviderReceiver.ACTION_AIR_PLANE_OPEN);
		// Without the "apilevel" extra the command is ignored and airplane mode stays 0. Adding
		// apilevel 1 to the same intent makes it apply.
		send(airplane);
		assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		send(airplane.putExtra("apilevel", 1));
		assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));

		send(new Intent(SysIProviderReceiver.ACTION_AIR_PLANE_CLOSE).putExtra("apilevel", 1));
		assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		send(new Intent(SysIProviderReceiver.ACTION_GPRS_OPEN).putExtra("apilevel", 1));
		assertTrue(telephony.isDataEnabled());
		send(new Intent(SysIProviderReceiver.ACTION_GPRS_CLOSE).putExtra("apilevel", 1));
		assertFalse(telephony.isDataEnabled());
		send(new Intent("com.ralrebex.action.DATA_ROAMING_ENABLED").putExtra("apilevel", 1));
		assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DATA_ROAMING, -1));
		send(new Intent("com.ralrebex.action.DATA_ROAMING_DISABLED").putExtra("apilevel", 1));
		assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DATA_ROAMING, -1));
		send(new Intent(SysIProviderReceiver.ACTION_CHANG_INPUT_METHOD).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.EXTRA_INPUT_METHOD_ID, "ime/.Ime"));
		assertEquals("ime/.Ime", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
		send(new Intent(SysIProviderReceiver.ACTION_GPS_LOCATION_MODE).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.EXTRA_GPS_LOCATION_MODE_VALUE, Settings.Secure.LOCATION_MODE_SENSORS_ONLY));
		assertEquals(Settings.Secure.LOCATION_MODE_SENSORS_ONLY,
				Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
		send(new Intent(SysIProviderReceiver.ACTION_SET_SYSTEM_TIME).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.EXTRA_SYSTEM_TIME, 1600000000000L));
		assertEquals(1600000000000L, SystemClock.uptimeMillis());
		send(new Intent(SysIProviderReceiver.ACTION_SEND_SYSTEM_BROADCAST).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.EXTRA_SEND_SYSTEM_BROADCASTACTION, Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Closing system dialogs calls closeSystemDialogs on the recorded activity manager and
		// also broadcasts ACTION_CLOSE_SYSTEM_DIALOGS.
		assertTrue(RecordingActivityManager.last("closeSystemDialogs") != null);
		assertTrue(sent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.example";
		shadowOf(app.getPackageManager()).installPackage(info);
		send(new Intent(SysIProviderReceiver.ACTION_FORCE_STOP_PACKAGE).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.EXTRA_APP_PACKAGE_NAME, "com.example"));
		assertTrue(shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.isPackageForceStopped("com.example"));
		// Sleep and wake are only checked not to throw; shut down must broadcast ACTION_SHUTDOWN.
		send(new Intent(SysIProviderReceiver.ACTION_GOTO_SLEEP).putExtra("apilevel", 1));
		send(new Intent(SysIProviderReceiver.ACTION_WAKE_UP).putExtra("apilevel", 1));
		send(new Intent(SysIProviderReceiver.ACTION_SHUT_DOWN_PHONE).putExtra("apilevel", 1));
		assertTrue(sent(Intent.ACTION_SHUTDOWN));
	}

	private Intent reflective(String className, String method, String[] types, String[] values) {
		// Builds the generic command from the class and method names plus two lists, parameter
		// type names and string values, matched by index.
		Intent intent = new Intent(SysIProviderReceiver.ACTION_SYSTEMINTERFACE_PROVIDER).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.KEY_CLASS_NAME, className)
				.putExtra(SysIProviderReceiver.KEY_METHOD_NAME, method);
		intent.putStringArrayListExtra(SysIProviderReceiver.KEY_PARAMS_TYPE, new ArrayList<String>(Arrays.asList(types)));
		intent.putStringArrayListExtra(SysIProviderReceiver.KEY_PARAMS_VALUE, new ArrayList<String>(Arrays.asList(values)));
		return intent;
	}

	@Test
	public void reflectiveCallParsesParameterTypes() {
		String pkg = "com.ralrebex.sipua.systeminterfaceprovider.";
		// Each type name ("int", "boolean", "Long", "String") is parsed from its string value, and
		// the named manager method takes effect in settings or the clock.
		send(reflective(pkg + "location.GpsManager", "setLocationMode", new String[] { "int" }, new String[] { "1" }));
		assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
		send(reflective(pkg + "dataroaming.DataRoamingManager", "setDataOnRoamingEnabled", new String[] { "boolean" },
				new String[] { "true" }));
		assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DATA_ROAMING, -1));
		send(reflective(pkg + "systemtime.SystemTimeManger", "setSystemTime", new String[] { "Long" },
				new String[] { "1500000000000" }));
		assertEquals(1500000000000L, SystemClock.uptimeMillis());
		send(reflective(pkg + "inputmethod.InputMethodManager", "changeInputMethod", new String[] { "String" },
				new String[] { "x/.X" }));
		assertEquals("x/.X", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));

		// A class that cannot be found leaves location mode at its earlier value of 1. The
		// broadcast still completes without an exception reaching the test.
		send(reflective(pkg + "NoSuchClass", "setLocationMode", new String[] { "int" }, new String[] { "3" }));
		assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
	}
}
