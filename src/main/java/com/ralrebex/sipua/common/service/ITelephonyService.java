/*
 * Declares the SIM and subscription contract served from
 * com.ralrebex.sipua.systeminterfaceprovider under the IPC name "telephony". It returns the SIM
 * count and the default call, SMS, data and voice subscriptions as SubscriptionInfoExt, and sets
 * the defaults by subscription id. It also answers per-subscription network and phone-number
 * queries, each keyed by an int subId. A signal listener is registered per subId with an events
 * value and receives the subId, the slot id and the SignalStrength.
 */
package com.ralrebex.sipua.common.service;

import android.os.IInterface;
import android.telephony.SignalStrength;

import com.ralrebex.sipua.common.core.IPCInterface;

import java.util.List;

@IPCInterface(name = "telephony", serverApplicationPackageName = "com.ralrebex.sipua.systeminterfaceprovider")
public interface ITelephonyService extends IInterface {
	/**
	 * Has a single abstract method, so a lambda can implement it.
	 */
	interface OnSignalStrengthsChangedListener {
		void onSignalStrengthsChanged(int subId, int slotId,
				SignalStrength signalStrength);
	};

	/**
	 * Returns a plain int count; ACTION_GET_SIMCARD_COUNT is the matching action.
	 */
	int getSimcardCount();

	SubscriptionInfoExt getDefaultCallSubInfo();

	SubscriptionInfoExt getDefaultSmsSubInfo();

	/**
	 * @deprecated Please use {@link #getDefaultCallSubInfo()} or
	 *             getDefaultSmsSubInfo() instead.
	 */
	@Deprecated
	SubscriptionInfoExt getDefaultVoiceSubInfo();
	
	/**
	 * This getter, getSelectableSubInfos and getAllSubscriptionInfoList return lists, while the
	 * default-subscription getters return one SubscriptionInfoExt.
	 */
	List<SubscriptionInfoExt> getCallsSubInfos();

	SubscriptionInfoExt getDefaultDataSubInfo();

	List<SubscriptionInfoExt> getSelectableSubInfos();

	List<SubscriptionInfoExt> getAllSubscriptionInfoList();

	/**
	 * Each setter has a matching ACTION_SET_DEFAULT_*_SUBID action below.
	 */
	void setDefaultCallSubId(int subId);

	void setDefaultSmsSubId(int subId);

	/**
	 * Deprecated in step with getDefaultVoiceSubInfo and ACTION_SET_DEFAULT_VOICE_SUBID.
	 */
	@Deprecated
	void setDefaultVoiceSubId(int subId);

	void setDefaultDataSubId(int subId);

	int getSimStateForSubscriber(int subId);

	int getNetworkType(int subId);

	/**
	 * Takes roaming as an int and returns an int rather than a boolean; ACTION_SET_DATA_ROAMING
	 * with EXTRA_ROAMING is the matching request.
	 */
	int setDataRoaming(int roaming, int subId);

	boolean isNetworkRoaming(int subId);

	String getNetworkOperatorName(int subId);

	String getPhoneNumber(int subId);

	/**
	 * Removal is keyed by subId alone, with no listener argument.
	 */
	void unregisterListener(int subId);

	/**
	 * Pairs with ACTION_REGISTER_LISTENER and EXTRA_EVENTS; the only callback available to the
	 * listener is onSignalStrengthsChanged.
	 */
	void registerListener(int subId, int events,
			OnSignalStrengthsChangedListener listener);

	/* return boolean RESULT */
	public static final String EXTRA_RESULT = "com.ralrebex.extra.RESULT";

	/* return int Extra Simcard count */
	public static final String ACTION_GET_SIMCARD_COUNT = "com.ralrebex.action.GET_SIMCARD_COUNT";

	/* return simCardSub Extra SubscriptionInfoExt */
	public final static String ACTION_GET_DEFAULT_CALL_SUBINFO = "com.ralrebex.action.GET_DEFAULT_CALL_SUBINFO";
	/**
	 * Each of these get-actions pairs with the getter of the same name above.
	 */
	public final static String ACTION_GET_DEFAULT_SMS_SUBINFO = "com.ralrebex.action.GET_DEFAULT_SMS_SUBINFO";
	public final static String ACTION_GET_DEFAULT_VOICE_SUBINFO = "com.ralrebex.action.GET_DEFAULT_VOICE_SUBINFO";
	public final static String ACTION_GET_DEFAULT_DATA_SUBINFO = "com.ralrebex.action.GET_DEFAULT_DATA_SUBINFO";
	public final static String ACTION_GET_ALL_SUBSCRIPTION_INFO_LIST = "com.ralrebex.action.GET_ALL_SUBSCRIPTION_INFO_LIST";
	public final static String ACTION_GET_CALL_SUBINFOS = "com.ralrebex.action.GET_CALL_SUBINFOS";
	public final static String ACTION_GET_SELECTABLE_SUBINFOS = "com.ralrebex.action.GET_SELECTABLE_SUBINFOS";

	/* return SIM state */
	public final static String ACTION_GET_SIMSTATE_FOR_SUBSCRIBER = "com.ralrebex.action.GET_SIMSTATE_FOR_SUBSCRIBER";

	/* return network type */
	public final static String ACTION_GET_NETWORK_TYPE = "com.ralrebex.action.GET_NETWORK_TYPE";

	/* Extra EVENTS: PhoneStateListener.LISTEN_XX */
	public final static String ACTION_REGISTER_LISTENER = "com.ralrebex.action.REGISTER_LISTENER";
	/**
	 * Pairs with unregisterListener.
	 */
	public final static String ACTION_UNREGISTER_LISTENER = "com.ralrebex.action.UNREGISTER_LISTENER";
	/**
	 * Carries the events value that registerListener takes as its second argument.
	 */
	public final static String EXTRA_EVENTS = "com.ralrebex.extra.EVENTS";

	/**
	 * The ACTIOIN spelling is part of the constant name. The string uses a "telephony.service."
	 * prefix rather than "com.ralrebex." and must be copied exactly.
	 */
	public static final String ACTIOIN_LISTEN_SIGNAL_STRENGHTS_CHANGED = "telephony.service.action.LISTEN_SIGNAL_STRENGHTS_CHANGED";

	/**
	 * This key and EXTRA_SIGNAL_STRENGTH use the same telephony.service prefix as the
	 * signal-strength action.
	 */
	public static final String EXTRA_SUB_ID = "telephony.service.extra.SUB_ID";

	public static final String EXTRA_SIGNAL_STRENGTH = "telephony.service.extra.SIGNAL_STRENGTH";

	/* Action Extra int 0 1 2 */
	public final static String ACTION_SET_DEFAULT_CALL_SUBID = "com.ralrebex.action.SET_DEFAULT_CALL_SUBID";
	public final static String ACTION_SET_DEFAULT_SMS_SUBID = "com.ralrebex.action.SET_DEFAULT_SMS_SUBID";
	/** @deprecated */
	public final static String ACTION_SET_DEFAULT_VOICE_SUBID = "com.ralrebex.action.SET_DEFAULT_VOICE_SUBID";
	public final static String ACTION_SET_DEFAULT_DATA_SUBID = "com.ralrebex.action.SET_DEFAULT_DATA_SUBID";

	/**
	 * Carries the int roaming value for ACTION_SET_DATA_ROAMING, matching the first argument of
	 * setDataRoaming.
	 */
	public final static String EXTRA_ROAMING = "com.ralrebex.extra.ROAMING";
	public final static String ACTION_SET_DATA_ROAMING = "com.ralrebex.action.SET_DATA_ROAMING";

	/* return boolean network roaming */
	public final static String ACTION_IS_NETWORK_ROAMING = "com.ralrebex.action.IS_NETWORK_ROAMING";
	/* return Extra String network name */
	public final static String ACTION_GET_NETWORK_OPERATOR_NAME = "com.ralrebex.action.GET_NETWORK_OPERATOR_NAME";

	/* return Extra String PhoneNumber */
	public final static String ACTION_GET_PHONE_NUMBER = "com.ralrebex.action.GET_PHONE_NUMBER";
}
