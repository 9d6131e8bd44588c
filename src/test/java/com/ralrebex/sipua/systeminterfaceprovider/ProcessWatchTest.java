/*
 * Exercises the process watching set up at start by calling the app's IProcessObserver and
 * IActivityController directly, as the system would; both are taken from the recorded activity
 * manager calls. Overlay views added through ISystemInterface are tracked per calling pid, so a
 * process death removes that process's views. Observer callbacks become broadcasts, and the
 * controller is registered again on a timer until the system first calls it. setUp maps uid 10100
 * to a package name so broadcasts can carry it.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IActivityController;
import android.app.IProcessObserver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.ProviderTestSupport.RecordingActivityManager;
import com.ralrebex.sipua.commom.process.AndroidProcessMonitor.ProcessMonitorIntent;
import com.ralrebex.sipua.common.service.ISystemInterface;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingActivityManager.class)
public class ProcessWatchTest {

	private Application app;
	private ISystemInterface system;
	private IProcessObserver observer;

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	@Before
	public void setUp() throws Exception {
		app = (Application) ProviderTestSupport.context();
		system = SystemInterfaceService.asSystemInterface(ProviderTestSupport.service("system_interface"));
		// The last recorded registerProcessObserver call holds the observer as its first argument.
		observer = (IProcessObserver) RecordingActivityManager.last("registerProcessObserver")[0];
		shadowOf(app.getPackageManager()).setPackagesForUid(10100, "com.example.client");
	}

	private List<View> windows() {
		// Reads the views the shadow window manager currently holds, that is, the overlays
		// actually added.
		return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private RemoteViews addViewFrom(int pid) {
		// The provider attributes each added view to the Binder calling pid, so setting the pid
		// here makes the view belong to that process.
		ShadowBinder.setCallingPid(pid);
		RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
		system.addView(views, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		ProviderTestSupport.idle();
		return views;
	}

	@Test
	public void overlayViewsGoWhenRemovedOrWhenTheirProcessDies() throws Exception {
		RemoteViews first = addViewFrom(100);
		assertEquals(1, windows().size());
		int flags = ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).flags;
		// The mask checks that both keep-screen-on and fullscreen are set, whatever the other flag
		// bits are.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
				flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN));
		system.removeView(first);
		ProviderTestSupport.idle();
		assertEquals(0, windows().size());

		addViewFrom(100);
		addViewFrom(100);
		addViewFrom(200);
		assertEquals(3, windows().size());
		// Pid 100 owns two of the three views and pid 200 owns one, so the death of pid 100
		// removes two and leaves 1.
		observer.onProcessDied(100, 10100);
		ProviderTestSupport.idle();
		assertEquals(1, windows().size());
	}

	@Test
	public void observerCallbacksBroadcastTheirValues() throws Exception {
		observer.onProcessDied(7, 10100);
		observer.onForegroundActivitiesChanged(8, 10100, true);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The died broadcast is second to last and the foreground one is last, in call order. The
		// died intent carries the package that setUp mapped to uid 10100.
		Intent died = sent.get(sent.size() - 2);
		assertEquals(ProcessMonitorIntent.ACTION_PROCESS_DIED, died.getAction());
		assertEquals(7, died.getIntExtra(ProcessMonitorIntent.EXTRA_PID, -1));
		assertEquals(10100, died.getIntExtra(ProcessMonitorIntent.EXTRA_UID, -1));
		assertEquals("com.example.client", died.getStringExtra(ProcessMonitorIntent.EXTRA_PACKAGE));
		Intent foreground = sent.get(sent.size() - 1);
		assertEquals(ProcessMonitorIntent.ACTION_FOREGROUND_ACTIVITIES_CHANGED, foreground.getAction());
		assertEquals(8, foreground.getIntExtra(ProcessMonitorIntent.EXTRA_PID, -1));
		assertTrue(foreground.getBooleanExtra(ProcessMonitorIntent.EXTRA_FOREGROUND_ACTIVITIES, false));
	}

	@Test
	public void controllerKeepsAnrDialogsAwayForTheListedProcesses() throws Exception {
		IActivityController controller = (IActivityController) RecordingActivityManager.last("setActivityController")[0];
		for (String listed : new String[] { "com.ralrebex.sipua", "com.ralrebex.sipua:remote", "com.android.camera2",
				"com.mediatek.camera", "com.ralrebex.sipua.soundrecorder" }) {
			// Each listed process name gets 1 back, and other names, the empty one included, get
			// 0. For an unlisted package appCrashed returns false and activityStarting returns
			// true.
			assertEquals(listed, 1, controller.appNotResponding(listed, 1, ""));
		}
		assertEquals(0, controller.appNotResponding("com.other", 1, ""));
		assertEquals(0, controller.appNotResponding("", 1, ""));
		assertFalse(controller.appCrashed("com.other", 1, "", "", 0, ""));
		assertTrue(controller.activityStarting(new Intent(), "com.other"));
	}

	private int registrations() {
		int count = 0;
		for (Object[] call : RecordingActivityManager.calls) {
			// Counts every setActivityController call recorded so far, over the app's whole
			// lifetime.
			count += "setActivityController".equals(call[0]) ? 1 : 0;
		}
		return count;
	}

	private void runTwoSeconds() {
		// Advances the fake clock by 2100 ms, just past two seconds, then idles every looper so
		// delayed messages that are now due run.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	@Test
	public void controllerRegistersAgainUntilTheSystemCallsIt() throws Exception {
		int before = registrations();
		runTwoSeconds();
		// With no callback from the system, the timer has registered the controller again. Once
		// activityResuming is called, the count stays fixed through another 2.1 s.
		assertTrue(registrations() > before);
		IActivityController controller = (IActivityController) RecordingActivityManager.last("setActivityController")[0];
		controller.activityResuming("com.other");
		int answered = registrations();
		runTwoSeconds();
		assertEquals(answered, registrations());
	}
}
