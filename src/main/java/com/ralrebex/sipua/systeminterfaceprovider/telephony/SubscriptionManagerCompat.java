/*
 * Reads the SIM state for a subscription id. On SDK above 22 it goes through the slot index; on
 * older levels it reflectively calls the hidden SubscriptionManager method of the same name.
 */
package com.ralrebex.sipua.systeminterfaceprovider.telephony;

import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.joor.Reflect;

/**
 * <p>Title: 兼容api包装</p>
 */
public final class SubscriptionManagerCompat {

	public static int getSimStateForSubscriber(int subId) {
		int simState = 0;
		if (Build.VERSION.SDK_INT > 22) {
			simState = TelephonyManager.getSimStateForSlotIndex(SubscriptionManager.getSlotIndex(subId));
		} else {
			// Reflect.get() returns whatever the hidden method yields, unboxed to int here.
			simState = Reflect.on(SubscriptionManager.class).call("getSimStateForSubscriber", subId).get();
		}
		return simState;
	}
}
