/*
 * Calls the ISystemInterface binder published as "system_interface" directly and checks each
 * method's effect on shadowed platform state. That state covers package installer sessions, the
 * configuration passed to the recorded activity manager, secure and system settings, sensor
 * listeners, telephony data, the task list and sent broadcasts. broadcasts() lists every action
 * sent so far, in order, and several tests pick their results out of it.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.ProviderTestSupport.RecordingActivityManager;
import com.ralrebex.sipua.common.service.ISystemInterface;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;
import com.ralrebex.sipua.systeminterfaceprovider.sensor.ProximitySensorListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingActivityManager.class)
public class SystemInterfaceProviderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	private ISystemInterface system;

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	@Before
	public void setUp() throws Exception {
		context = ProviderTestSupport.context();
		// asSystemInterface wraps the published binder so the tests call it as a client would.
		system = SystemInterfaceService.asSystemInterface(ProviderTestSupport.service("system_interface"));
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void installsEachApkOfTheListInACommittedSession() throws Exception {
		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		final List<Integer> finished = new ArrayList<Integer>();
		// Only successful finishes are recorded, so the count below counts installs that
		// completed.
		installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
			public void onCreated(int id) {}
			public void onBadgingChanged(int id) {}
			public void onActiveChanged(int id, boolean active) {}
			public void onProgressChanged(int id, float progress) {}
			public void onFinished(int id, boolean success) {
				if (success) {
					finished.add(id);
				}
			}
		});
		File a = folder.newFile("a.apk");
		File b = folder.newFile("b.apk");
		Files.write(a.toPath(), new byte[] { 1, 2, 3 });
		Files.write(b.toPath(), new byte[] { 4, 5 });

		// An empty path list opens no session. A comma-separated list opens one session per APK,
		// here two, and both finish with success.
		system.installAPP("");
		assertEquals(0, installer.getAllSessions().size());
		system.installAPP(a.getPath() + "," + b.getPath());
		ProviderTestSupport.idle();
		assertEquals(2, installer.getAllSessions().size());
		assertEquals(2, finished.size());
	}

	@Test
	public void setsLocaleAccessibilityAndActiveAdmin() {
		system.setLocale(Locale.GERMANY);
		// The locale reaches the system as the first argument of updatePersistentConfiguration,
		// with userSetLocale set.
		Configuration config = (Configuration) RecordingActivityManager.last("updatePersistentConfiguration")[0];
		assertEquals(Locale.GERMANY, config.getLocales().get(0));
		assertTrue(config.userSetLocale);

		ComponentName service = new ComponentName("com.example", "com.example.Service");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.other/com.other.A");
		// Enabled services form a colon-joined list: enabling appends the component's flattened
		// name and disabling removes it. ACCESSIBILITY_ENABLED stays 1 while one service is left
		// and becomes 0 once the list is empty.
		system.toggleAccessibilityService(service, true);
		assertEquals("com.other/com.other.A:com.example/com.example.Service", Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
		system.toggleAccessibilityService(service, false);
		assertEquals("com.other/com.other.A", Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
		assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, -1));
		system.toggleAccessibilityService(new ComponentName("com.other", "com.other.A"), false);
		assertEquals(0, Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, -1));

		// Only checked not to throw.
		system.setActiveAdmin(service, false);
	}

	@Test
	public void proximitySensorReportsNearAndFarUntilDisabled() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensor).setMaximumRange(5f);
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensorManager);
		shadowSensors.addSensor(sensor);

		// With a maximum range of 5, the distances 1, 1, 5 must give exactly one near broadcast
		// and then one far broadcast. The repeated 1 sends nothing new, and the event after
		// disableProximitySensor is not heard.
		system.enableProximitySensor();
		for (float distance : new float[] { 1f, 1f, 5f }) {
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { distance }).build());
		}
		system.disableProximitySensor();
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 1f }).build());
		assertEquals(Arrays.asList(ProximitySensorListener.ACTION_PROXIMITY_NEAR, ProximitySensorListener.ACTION_PROXIMITY_FAR),
				proximity());
	}

	private List<String> proximity() {
		List<String> found = new ArrayList<String>();
		for (String action : broadcasts()) {
			// Keeps only the proximity actions, in the order they were sent.
			if (action.startsWith("com.ralrebex.ACTION_PROXIMITY")) {
				found.add(action);
			}
		}
		return found;
	}

	@Test
	public void gprsSwitchesOnSdk21() {
		// SDK_INT is forced to 21 so enableGprs runs as on that level. The finally block puts it
		// back to 35 so later tests do not run at 21 even if the assert fails.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
		try {
			system.enableGprs();
			assertTrue(system.isGprsEnabled());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void otherActionsReachTheirManagers() {
		// disableAirPlane is checked only at the end, through the absence of an
		// AIRPLANE_MODE_CHANGED broadcast.
		system.disableAirPlane();
		system.enableGprs();
		assertTrue(system.isGprsEnabled());
		system.disableGprs();
		assertFalse(system.isGprsEnabled());
		// GPS on and off map to the high-accuracy and off location modes.
		system.enableGps();
		assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY,
				Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
		system.disableGps();
		assertEquals(Settings.Secure.LOCATION_MODE_OFF,
				Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
		system.isGpsEnabled();
		system.enableAutoScreenBrightness();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		system.disableAutoScreenBrightness();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		// The input method calls write the given strings unchanged into ENABLED_INPUT_METHODS and
		// SELECTED_INPUT_METHOD_SUBTYPE and return true.
		assertTrue(system.changeInputMethodSubType("a/.A:b/.B"));
		assertEquals("a/.A:b/.B", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS));
		assertTrue(system.setCurrentSubType("7"));
		assertEquals("7", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.SELECTED_INPUT_METHOD_SUBTYPE));
		system.setSystemTime(1700000000000L);
		assertEquals(1700000000000L, android.os.SystemClock.uptimeMillis());

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example", "com.example.Main");
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
		// The single task set on the shadow is the one getTopActvivity must report.
		assertEquals(top.topActivity, system.getTopActvivity().topActivity);

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example";
		shadowOf(context.getPackageManager()).installPackage(info);
		system.forceStopPackage("com.example");
		assertTrue(shadowOf(am).isPackageForceStopped("com.example"));

		system.closeSystemDialogs();
		assertNotNull(RecordingActivityManager.last("closeSystemDialogs"));
		// These calls are checked together through the broadcasts that follow: MASTER_CLEAR for
		// restoreFactorySet and ACTION_SHUTDOWN for shutdown. Sleep and wake only need not to
		// throw.
		system.restoreFactorySet();
		system.gotoSleepScreen();
		system.wakeUpScreen();
		system.shutdown();
		List<String> sent = broadcasts();
		assertTrue(sent.contains(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		assertTrue(sent.contains("android.intent.action.MASTER_CLEAR"));
		assertTrue(sent.contains(Intent.ACTION_SHUTDOWN));
		assertFalse(sent.contains(Intent.ACTION_AIRPLANE_MODE_CHANGED));
	}
}
