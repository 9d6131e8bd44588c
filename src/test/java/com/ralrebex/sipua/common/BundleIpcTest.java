/*
 * Robolectric tests for the bundle IPC layer. They cover clients reaching the services the app
 * registers at start, unknown actions and names, and client wrappers sending through a local
 * BundleReceiver. They also cover the proxy's forwarding and how long the incoming-call receiver
 * keeps listening. Every test ends by resetting the app's singletons so that the next test starts
 * clean.
 */
package com.ralrebex.sipua.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.common.core.BundleReceiver;
import com.ralrebex.sipua.common.core.IBundleSender;
import com.ralrebex.sipua.common.core.ServiceManager;
import com.ralrebex.sipua.common.service.ISystemInterface;
import com.ralrebex.sipua.common.service.IStatusBarService;
import com.ralrebex.sipua.common.service.ITelephonyService;
import com.ralrebex.sipua.common.service.client.GQTRemoteService;
import com.ralrebex.sipua.common.service.client.GQTRemoteService.IncomingCallReceiver;
import com.ralrebex.sipua.common.service.client.StatusBarService;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleIpcTest {

	/** Stands in for another app's server: keeps the last bundle and answers result = true. */
	static class RecordingServer extends BundleReceiver {
		Bundle last;

		@Override
		public Bundle onReceiver(Bundle bundle) {
			// Copies the request so that later changes by the caller do not alter what the test
			// checks; the copy still shares the value objects.
			last = new Bundle(bundle);
			Bundle reply = new Bundle();
			reply.putBoolean("result", true);
			return reply;
		}
	}

	@After
	public void tearDown() throws Exception {
		// Runs after each test and before Robolectric builds the next application, so no state
		// from this test's app leaks into the next.
		ProviderTestSupport.resetSingletons();
	}

	@Before
	public void setUp() throws Exception {
	}

	@Test
	public void clientReachesProviderRegisteredAtStart() {
		ISystemInterface system = SystemInterfaceService.asSystemInterface(ProviderTestSupport.service("system_interface"));
		system.enableAirPlane();
		assertTrue(system.isAirplaneModeOn());
		// The new input method must be reported back exactly as it was set.
		assertTrue(system.changeInputMethod("com.example.ime/.Ime"));
		assertEquals("com.example.ime/.Ime", system.getCurrentInputMethod());

		Bundle reply = ProviderTestSupport.service("telephony")
				.send(ProviderTestSupport.action(ITelephonyService.ACTION_GET_SIMCARD_COUNT));
		// The telephony service answers the count under EXTRA_RESULT; this setup expects 1.
		assertEquals(1, reply.getInt(ITelephonyService.EXTRA_RESULT));
	}

	@Test
	public void unknownActionGetsOnlyTheDefaultResult() {
		// The reply must hold only the result entry, with the value 10002, and nothing else.
		Bundle reply = ProviderTestSupport.service("system_interface").send(ProviderTestSupport.action("no.such.action"));
		assertEquals(1, reply.size());
		assertEquals(10002, reply.getInt("result"));
	}

	@Test
	public void unregisteredNameFindsNothing() {
		// Idles first so the startup registrations are done; gqtservice is not among them, so the
		// lookup gives null.
		ProviderTestSupport.idle();
		assertNull(ServiceManager.getDefault().getService("gqtservice"));
	}

	@Test
	public void clientClassesSendThroughTheirSender() {
		RecordingServer server = new RecordingServer();
		// No ServiceManager here: the wrappers take the server directly as their sender, and the
		// recorded bundle shows which action they sent.
		assertTrue(GQTRemoteService.asGQTRemoteService(server).isLogin());
		assertEquals("isLogin", server.last.getString("action"));

		RemoteViews views = new RemoteViews(ProviderTestSupport.context().getPackageName(), android.R.layout.simple_list_item_1);
		IStatusBarService statusBar = StatusBarService.asStatusBarService(server);
		statusBar.add(views);
		assertEquals(IStatusBarService.ACTION_ADD_REMOTEVIEW, server.last.getString("action"));
		// assertSame holds because nothing is parcelled inside one process and the copy is
		// shallow, so the very same RemoteViews is stored.
		assertSame(views, server.last.getParcelable(IStatusBarService.EXTRA_REMOTEVIEW));
		// The wrapper's binder is the sender it was built on.
		assertSame(server, statusBar.asBinder());
	}

	@Test
	public void proxyForwardsTheAnswerOfTheSenderItWraps() {
		RecordingServer server = new RecordingServer();
		IBundleSender proxy = new com.ralrebex.sipua.common.core.IBundleSenderProxy(server);
		assertTrue(proxy.send(ProviderTestSupport.action("x")).getBoolean("result"));
		assertEquals("x", server.last.getString("action"));
		// Unlike the wrappers, the proxy is its own binder, distinct from the server it forwards
		// to.
		assertSame(proxy, proxy.asBinder());
		assertFalse(server == proxy.asBinder());
	}

	@Test
	public void incomingCallListenerHearsUntilItsReceiverIsUnregistered() {
		Context context = ProviderTestSupport.context();
		final List<String> heard = new ArrayList<String>();
		// setOnInComingCallListener registers the receiver and returns it; the caller must
		// unregister it to stop listening.
		BroadcastReceiver receiver = IncomingCallReceiver.setOnInComingCallListener(context, intent -> heard.add(intent.getAction()));
		context.sendBroadcast(new Intent(IncomingCallReceiver.ACTION_GQT_INCOMING_CALL));
		ProviderTestSupport.idle();
		// Unregistered after the first delivery, so the PTT unlock broadcast reaches nobody and
		// only one action is heard.
		context.unregisterReceiver(receiver);
		context.sendBroadcast(new Intent(IncomingCallReceiver.ACTION_PTT_UNLOCK));
		ProviderTestSupport.idle();
		assertEquals(1, heard.size());
		assertEquals(IncomingCallReceiver.ACTION_GQT_INCOMING_CALL, heard.get(0));
	}
}
