/*
 * Checks what starting the application sets up, seen through the RecordingActivityManager shadow.
 * The context is the SysIProviderApplication and the "system_interface" and "telephony" services
 * are published. The process observer, activity controller and task stack listener are handed to
 * the activity manager.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.ProviderTestSupport.RecordingActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingActivityManager.class)
public class AppStartTest {

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	@Test
	public void startRegistersServicesWatchersAndManifestReceiver() {
		Application app = (Application) ProviderTestSupport.context();
		assertTrue(app instanceof SysIProviderApplication);
		assertNotNull(ProviderTestSupport.service("system_interface"));
		assertNotNull(ProviderTestSupport.service("telephony"));
		assertNotNull(RecordingActivityManager.last("registerProcessObserver"));
		assertNotNull(RecordingActivityManager.last("setActivityController"));
		assertNotNull(RecordingActivityManager.last("registerTaskStackListener"));

		// Sending the shutdown flag caches it in shared preferences. Exactly one receiver handles
		// KNOB_OFF afterwards, so handling the flag adds no second one.
		app.sendBroadcast(new Intent(SysIProviderReceiver.ACTION_IS_SHUTDOWN_FROM_GQT)
				.putExtra(SysIProviderReceiver.EXTRA_IS_SHUTDOWN, true));
		ProviderTestSupport.idle();
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(SysIProviderReceiver.ACTION_KNOB_OFF)).size());
		assertTrue(com.ralrebex.sipua.systeminterfaceprovider.util.SharedPreferencesUtil.getCacheIsShutdown());
	}
}
