/*
 * Robolectric tests that drive the telephony service only through the IBundleSender that
 * ProviderTestSupport returns for "telephony". setUp configures shadow TelephonyManager,
 * SubscriptionManager and TelecomManager with two SIM subscriptions (id 11 in slot 0, id 12 in
 * slot 1) and three phone accounts, and only then fetches the service. Each check builds an action
 * Bundle, sends it and reads EXTRA_RESULT from the reply through send, ids or id. The signal test
 * counts the broadcasts that the shadow application records, before and after unregistering.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.common.core.IBundleSender;
import com.ralrebex.sipua.common.service.ITelephonyService;
import com.ralrebex.sipua.common.service.SubscriptionInfoExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelephonyServiceTest {

	private Application app;
	private IBundleSender telephony;
	private TelephonyManager telephonyManager;

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	/**
	 * Every field comes from id, so sim(12, 1) gives ICC id "icc12", name "SIM12", MCC "460" and
	 * MNC "012"; the test later expects "icc12" and the integer 460 back.
	 */
	private static SubscriptionInfo sim(int id, int slot) {
		return SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slot).setIccId("icc" + id)
				.setDisplayName("SIM" + id).setCarrierName("carrier" + id).setMcc("460").setMnc("0" + id)
				.setCountryIso("cn").buildSubscriptionInfo();
	}

	/**
	 * The id serves as both the handle id and the label, and CAPABILITY_CALL_PROVIDER is always
	 * ORed in, so account "13" with 0 is a call provider without SIM subscription capability.
	 */
	private void account(TelecomManager telecom, String id, int capabilities) {
		PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
		telecom.registerPhoneAccount(PhoneAccount.builder(handle, id)
				.setCapabilities(capabilities | PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
	}

	@Before
	public void setUp() {
		app = (Application) ProviderTestSupport.context();
		telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setActiveModemCount(2);
		shadowOf(telephonyManager).setPhoneCount(2);
		SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		// The order is 12 before 11 on purpose, so the tests can tell a reply that keeps the
		// manager's order (12, 11) from one that reorders it (11, 12).
		shadowOf(subscriptions).setActiveSubscriptionInfos(sim(12, 1), sim(11, 0));
		shadowOf(subscriptions).setAllSubscriptionInfos(sim(12, 1), sim(11, 0));
		TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
		account(telecom, "11", PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION);
		account(telecom, "12", PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION);
		// Account 13 has no SIM capability, and the call subinfo list is expected to hold only 11
		// and 12.
		account(telecom, "13", 0);
		telephony = ProviderTestSupport.service("telephony");
	}

	/**
	 * Every request carries EXTRA_SUB_ID, and callers pass 0 where the action takes none. The
	 * class loader must be set before the reply is read so that SubscriptionInfoExt entries can be
	 * unparcelled.
	 */
	private Bundle send(String action, int subId) {
		Bundle args = ProviderTestSupport.action(action);
		args.putInt(ITelephonyService.EXTRA_SUB_ID, subId);
		Bundle reply = telephony.send(args);
		reply.setClassLoader(SubscriptionInfoExt.class.getClassLoader());
		return reply;
	}

	/**
	 * Ids are kept in reply order so that the order assertions are meaningful.
	 */
	private List<Integer> ids(String action) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SubscriptionInfoExt info : send(action, 0).<SubscriptionInfoExt>getParcelableArrayList(ITelephonyService.EXTRA_RESULT)) {
			ids.add(info.id);
		}
		return ids;
	}

	/**
	 * A missing result throws here, which is why the null check below reads the extra directly.
	 */
	private int id(String action) {
		return ((SubscriptionInfoExt) send(action, 0).getParcelable(ITelephonyService.EXTRA_RESULT)).id;
	}

	@Test
	public void answersSubscriptionQueriesAndSetsDefaults() {
		// 2 comes from the modem and phone counts set in setUp.
		assertEquals(2, send(ITelephonyService.ACTION_GET_SIMCARD_COUNT, 0).getInt(ITelephonyService.EXTRA_RESULT));
		assertEquals(Arrays.asList(12, 11), ids(ITelephonyService.ACTION_GET_ALL_SUBSCRIPTION_INFO_LIST));
		assertEquals(Arrays.asList(11, 12), ids(ITelephonyService.ACTION_GET_SELECTABLE_SUBINFOS));
		assertEquals(Arrays.asList(11, 12), ids(ITelephonyService.ACTION_GET_CALL_SUBINFOS));

		// No default SMS subscription has been set yet, so the reply holds no result.
		assertNull(send(ITelephonyService.ACTION_GET_DEFAULT_SMS_SUBINFO, 0).getParcelable(ITelephonyService.EXTRA_RESULT));
		ShadowSubscriptionManager.setDefaultSmsSubscriptionId(12);
		ShadowSubscriptionManager.setDefaultDataSubscriptionId(11);
		ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(12);
		assertEquals(12, id(ITelephonyService.ACTION_GET_DEFAULT_SMS_SUBINFO));
		assertEquals(11, id(ITelephonyService.ACTION_GET_DEFAULT_DATA_SUBINFO));
		assertEquals(12, id(ITelephonyService.ACTION_GET_DEFAULT_VOICE_SUBINFO));
		// The get that follows returns 12 only if the set action took effect through the service.
		send(ITelephonyService.ACTION_SET_DEFAULT_CALL_SUBID, 12);
		assertEquals(12, id(ITelephonyService.ACTION_GET_DEFAULT_CALL_SUBINFO));
		SubscriptionInfoExt info = send(ITelephonyService.ACTION_GET_DEFAULT_CALL_SUBINFO, 0).getParcelable(ITelephonyService.EXTRA_RESULT);
		assertEquals("icc12", info.iccId);
		assertEquals(1, info.simSlotIndex);
		assertEquals(460, info.mcc);
		// These calls have no assertions and only have to complete without throwing.
		send(ITelephonyService.ACTION_SET_DEFAULT_SMS_SUBID, 11);
		send(ITelephonyService.ACTION_SET_DEFAULT_VOICE_SUBID, 11);
		send(ITelephonyService.ACTION_SET_DEFAULT_DATA_SUBID, 11);

		// Slot 1 holds subscription 12, so READY comes back only if the service maps the sub id to
		// its slot.
		shadowOf(telephonyManager).setSimState(1, TelephonyManager.SIM_STATE_READY);
		assertEquals(TelephonyManager.SIM_STATE_READY,
				send(ITelephonyService.ACTION_GET_SIMSTATE_FOR_SUBSCRIBER, 12).getInt(ITelephonyService.EXTRA_RESULT));
		send(ITelephonyService.ACTION_GET_NETWORK_TYPE, 11);
		send(ITelephonyService.ACTION_GET_NETWORK_OPERATOR_NAME, 11);
		ShadowSubscriptionManager subscriptions = shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE));
		subscriptions.setNetworkRoamingStatus(12, true);
		assertTrue(send(ITelephonyService.ACTION_IS_NETWORK_ROAMING, 12).getBoolean(ITelephonyService.EXTRA_RESULT));
		send(ITelephonyService.ACTION_SET_DATA_ROAMING, 12);

		TelephonyManager forSub = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(12, forSub);
		shadowOf(forSub).setLine1Number("13800000000");
		assertEquals("13800000000", send(ITelephonyService.ACTION_GET_PHONE_NUMBER, 12).getString(ITelephonyService.EXTRA_RESULT));
	}

	/**
	 * Counts every matching broadcast recorded since the test began, so the count is cumulative.
	 * Each one must carry sub id 11, so a broadcast for any other subscription fails the test.
	 */
	private int signalBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (ITelephonyService.ACTIOIN_LISTEN_SIGNAL_STRENGHTS_CHANGED.equals(intent.getAction())) {
				assertEquals(11, intent.getIntExtra(ITelephonyService.EXTRA_SUB_ID, -1));
				count++;
			}
		}
		return count;
	}

	@Test
	public void signalStrengthBroadcastsStopOnUnregister() {
		// Sub 11 maps to the same manager whose signal strength the test changes, so the listener
		// sees those changes.
		shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(11, telephonyManager);
		Bundle args = ProviderTestSupport.action(ITelephonyService.ACTION_REGISTER_LISTENER);
		args.putInt(ITelephonyService.EXTRA_SUB_ID, 11);
		args.putInt(ITelephonyService.EXTRA_EVENTS, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		telephony.send(args);
		// Idling first lets the registration run before the signal changes; otherwise the first
		// change could be missed.
		ProviderTestSupport.idle();
		shadowOf(telephonyManager).setSignalStrength(new SignalStrength());
		ProviderTestSupport.idle();
		assertEquals(1, signalBroadcasts());
		// A null receiver returns the current sticky intent, which shows the broadcast is sticky
		// and carries the strength extra.
		Intent sticky = app.registerReceiver(null, new android.content.IntentFilter(ITelephonyService.ACTIOIN_LISTEN_SIGNAL_STRENGHTS_CHANGED));
		assertTrue(sticky.hasExtra(ITelephonyService.EXTRA_SIGNAL_STRENGTH));

		send(ITelephonyService.ACTION_UNREGISTER_LISTENER, 11);
		shadowOf(telephonyManager).setSignalStrength(new SignalStrength());
		ProviderTestSupport.idle();
		// Still 1, because the count is cumulative and the change after unregistering produced no
		// broadcast.
		assertEquals(1, signalBroadcasts());
	}
}
