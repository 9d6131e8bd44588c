/*
 * A runnable walk-through that prints results rather than asserting them. It reaches the services
 * the app registered at start and calls a few system-interface and telephony actions. It then
 * sends a location-mode broadcast and prints what arrived.
 */
package com.ralrebex.sipua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.ralrebex.sipua.common.service.ISystemInterface;
import com.ralrebex.sipua.common.service.ITelephonyService;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;
import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and uses it as a client app would:
 * mvn -q test -Dtest=ProviderExample
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderExample {

	@Test
	public void run() {
		Application app = (Application) ProviderTestSupport.context();
		System.out.println("started: " + app.getClass().getName());

		// service idles the loopers first, so every service registered during app start is
		// present.
		ISystemInterface system = SystemInterfaceService.asSystemInterface(ProviderTestSupport.service("system_interface"));
		system.enableAirPlane();
		System.out.println("isAirplaneModeOn -> " + system.isAirplaneModeOn());
		system.changeInputMethod("com.example.ime/.Ime");
		System.out.println("getCurrentInputMethod -> " + system.getCurrentInputMethod());
		system.enableGprs();
		System.out.println("isGprsEnabled -> " + system.isGprsEnabled());
		// Telephony is driven with a raw action bundle rather than a client wrapper, and the
		// answer is read from EXTRA_RESULT.
		int simCount = ProviderTestSupport.service("telephony")
				.send(ProviderTestSupport.action(ITelephonyService.ACTION_GET_SIMCARD_COUNT)).getInt(ITelephonyService.EXTRA_RESULT);
		System.out.println("telephony GET_SIMCARD_COUNT -> " + simCount);

		app.sendBroadcast(new Intent(SysIProviderReceiver.ACTION_GPS_LOCATION_MODE).putExtra("apilevel", 1)
				.putExtra(SysIProviderReceiver.EXTRA_GPS_LOCATION_MODE_VALUE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));
		// The broadcast is only delivered once the loopers run.
		ProviderTestSupport.idle();
		// Prints how many receivers match the action, then the stored location mode, or -1 if none
		// is set.
		System.out.println("broadcast GPS_LOCATION_MODE reached " + shadowOf(app).getReceiversForIntent(
				new Intent(SysIProviderReceiver.ACTION_GPS_LOCATION_MODE)).size() + " receiver; location mode -> "
				+ Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
	}
}
