/*
 * Serves SIM subscription, default-subscription, call-account, roaming and signal-strength
 * operations in two ways: as direct ITelephonyService methods, and as Bundle actions dispatched by
 * onReceiver once addSelfToRemoteServer has registered the instance under "telephony". Most
 * subscription queries go through getSubscriptionManagerExt, which holds a SubscriptionManager
 * only when built on SDK 21 or later. Platform SubscriptionInfo objects are turned into
 * SubscriptionInfoExt by convert before they are returned. Call-account methods map TelecomManager
 * phone accounts to subscriptions by parsing the account handle id as a subscription id. Signal
 * listeners are kept one per subId and report changes as sticky broadcasts.
 */
package com.ralrebex.sipua.systeminterfaceprovider.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.common.core.BundleReceiver;
import com.ralrebex.sipua.common.core.ServiceManager;
import com.ralrebex.sipua.common.event.UiThread;
import com.ralrebex.sipua.common.service.ITelephonyService;
import com.ralrebex.sipua.common.service.SubscriptionInfoExt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TelephonyServiceManager extends BundleReceiver implements ITelephonyService {

	/**
	 * One entry per subId. It is written from the UI handler thread in registerListener and
	 * removed from the caller's thread in unregisterListener.
	 */
	final ConcurrentHashMap<Integer, Params> mListenParamsContainer = new ConcurrentHashMap<Integer, Params>();

	/**
	 * One registration. It keeps the events and listener given the first time and the
	 * PhoneStateListener handed to TelephonyManager; unregisterListener needs that same listener
	 * object to stop listening.
	 */
	static final class Params {
		public int mSubId;
		public int mEvents;
		public OnSignalStrengthsChangedListener mListener;
		/** 针对每一个subId 一个对应的状态监听器 */
		public PhoneStateListener mPhoneStateListener;
	}

	/**
	 * 为了兼容性,版本封装
	 */
	private static final class SubscriptionManagerExt {

		/**
		 * Set directly by the outer constructor, and only on SDK 21 or later.
		 */
		private SubscriptionManager subscriptionManager;

		public SubscriptionManager getSystemSubscriptionManager() {

			return subscriptionManager;

		}
	}

	/**
	 * Every subscription method that goes through here throws
	 * LowSDKVersionNotSupportOpertionException below SDK 21. getSimcardCount,
	 * getSimStateForSubscriber and the TelecomManager-based call methods do not use it.
	 */
	public SubscriptionManagerExt getSubscriptionManagerExt() {
		if (mSubscriptionManager == null) {
			throw new LowSDKVersionNotSupportOpertionException("sdk version >= 21");
		}
		return mSubscriptionManager;
	}

	/**
	 * Registration is asynchronous: the instance is added under "telephony" only once the query
	 * result callback runs, not when this method returns.
	 */
	public void addSelfToRemoteServer(Context context) {
		ServiceManager.asycQueryInterface(context, new ServiceManager.OnQueryResultHandler() {

			@Override
			public void onQueryResult(ServiceManager serviceManager) {
				serviceManager.addService("telephony", TelephonyServiceManager.this);
			}
		});
	}

	Context mContext;
	TelephonyManager mTelephonyManager;
	
	/**
	 * Stays null below SDK 21, which is what getSubscriptionManagerExt checks.
	 */
	SubscriptionManagerExt mSubscriptionManager = null;

	public TelephonyServiceManager(Context context) {
		mContext = context;
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (Build.VERSION.SDK_INT >= 21) {
			mSubscriptionManager = new SubscriptionManagerExt();
			SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
			mSubscriptionManager.subscriptionManager = subscriptionManager;
		}
	}

	@Override
	public Bundle onReceiver(Bundle args) {
		Bundle reply = new Bundle();
		// A missing or unrecognised action matches no branch, so the reply carries only the result
		// code.
		String action = args.getString("action");
		Log.i("TelephonyServiceManager", "[Bundle Trasanct] action = " + action);
		if ("com.ralrebex.action.GET_ALL_SUBSCRIPTION_INFO_LIST".equals(action)) {
			reply.putParcelableList("com.ralrebex.extra.RESULT", getAllSubscriptionInfoList());
		} else if ("com.ralrebex.action.GET_DEFAULT_DATA_SUBINFO".equals(action)) {
			reply.putParcelable("com.ralrebex.extra.RESULT", getDefaultDataSubInfo());
		} else if ("com.ralrebex.action.GET_DEFAULT_SMS_SUBINFO".equals(action)) {
			reply.putParcelable("com.ralrebex.extra.RESULT", getDefaultSmsSubInfo());
		} else if ("com.ralrebex.action.GET_DEFAULT_VOICE_SUBINFO".equals(action)) {
			reply.putParcelable("com.ralrebex.extra.RESULT", getDefaultVoiceSubInfo());
		} else if ("com.ralrebex.action.GET_PHONE_NUMBER".equals(action)) {
			// Bundle.getInt yields 0 when the sub id extra is absent, so a missing extra is
			// treated as subscription 0.
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			reply.putString("com.ralrebex.extra.RESULT", getPhoneNumber(subId));
		} else if ("com.ralrebex.action.GET_SELECTABLE_SUBINFOS".equals(action)) {
			reply.putParcelableList("com.ralrebex.extra.RESULT", getSelectableSubInfos());
		} else if ("com.ralrebex.action.GET_SIMCARD_COUNT".equals(action)) {
			reply.putInt("com.ralrebex.extra.RESULT", getSimcardCount());
		} else if ("com.ralrebex.action.GET_SIMSTATE_FOR_SUBSCRIBER".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			reply.putInt("com.ralrebex.extra.RESULT", getSimStateForSubscriber(subId));
		} else if ("com.ralrebex.action.IS_NETWORK_ROAMING".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			reply.putBoolean("com.ralrebex.extra.RESULT", isNetworkRoaming(subId));
		} else if ("com.ralrebex.action.REGISTER_LISTENER".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			int events = args.getInt("com.ralrebex.extra.EVENTS");
			// Remote registration passes no listener. Signal changes reach remote callers only
			// through the sticky broadcast sent by the PhoneStateListenerExt.
			registerListener(subId, events, null);
		} else if ("com.ralrebex.action.SET_DATA_ROAMING".equals(action)) {
			int roaming = args.getInt("com.ralrebex.extra.ROAMING");
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			setDataRoaming(roaming, subId);
		} else if ("com.ralrebex.action.SET_DEFAULT_DATA_SUBID".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			setDefaultDataSubId(subId);
		} else if ("com.ralrebex.action.SET_DEFAULT_SMS_SUBID".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			setDefaultSmsSubId(subId);
		} else if ("com.ralrebex.action.SET_DEFAULT_VOICE_SUBID".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			setDefaultVoiceSubId(subId);
		} else if ("com.ralrebex.action.UNREGISTER_LISTENER".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			unregisterListener(subId);
		} else if ("com.ralrebex.action.GET_CALL_SUBINFOS".equals(action)) {
			reply.putParcelableList("com.ralrebex.extra.RESULT", getCallsSubInfos());
		} else if ("com.ralrebex.action.SET_DEFAULT_CALL_SUBID".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			setDefaultCallSubId(subId);
		} else if ("com.ralrebex.action.GET_DEFAULT_CALL_SUBINFO".equals(action)) {
			reply.putParcelable("com.ralrebex.extra.RESULT", getDefaultCallSubInfo());
		} else if ("com.ralrebex.action.GET_NETWORK_OPERATOR_NAME".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			reply.putString("com.ralrebex.extra.RESULT", getNetworkOperatorName(subId));
		}else if ("com.ralrebex.action.GET_NETWORK_TYPE".equals(action)) {
			int subId = args.getInt("telephony.service.extra.SUB_ID");
			reply.putInt("com.ralrebex.extra.RESULT", getNetworkType(subId));
		}
		// The same code is put for every action, including ones that produced no RESULT and ones
		// that matched nothing.
		reply.putInt("result", 10002);
		return reply;
	}

	@Override
	@SuppressLint("MissingPermission")
	public int getSimcardCount() {
		return mTelephonyManager.getSimCount();
	}

	@Override
	@SuppressLint("MissingPermission")
	public List<SubscriptionInfoExt> getSelectableSubInfos() {
		// Scans slots 0 to count minus 1 and keeps the first active subscription in each. With 2
		// slots and slot 1 empty, the list holds one entry.
		final int numSlots = getSimcardCount();
		final ArrayList<SubscriptionInfoExt> mSelectableSubInfos = new ArrayList<SubscriptionInfoExt>();
		for (int i = 0; i < numSlots; ++i) {
			SubscriptionInfo sir = findRecordBySlotId(i);
			if (sir != null) {
				mSelectableSubInfos.add(convert(sir));
			}
		}
		return mSelectableSubInfos;
	}

	@SuppressLint("MissingPermission")
	private SubscriptionInfo findRecordBySlotId(final int slotId) {
		// The active list is queried again on every call. A null list or no match for the slot
		// returns null, and the caller skips that slot.
		final List<SubscriptionInfo> subInfoList = getSubscriptionManagerExt().getSystemSubscriptionManager().getActiveSubscriptionInfoList();
		if (subInfoList != null) {
			final int subInfoLength = subInfoList.size();
			for (int i = 0; i < subInfoLength; ++i) {
				SubscriptionInfo sir = subInfoList.get(i);
				if (sir.getSimSlotIndex() == slotId) {
					// Right now we take the first subscription on a SIM.
					return sir;
				}
			}
		}
		return null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public SubscriptionInfoExt getDefaultSmsSubInfo() {
		// The default SMS id comes from the static SubscriptionManager call. If no active
		// subscription has that id, the result is null.
		SubscriptionInfo subscriptionInfo = getSubscriptionManagerExt().getSystemSubscriptionManager().getActiveSubscriptionInfo(SubscriptionManager.getDefaultSmsSubscriptionId());
		return subscriptionInfo != null ? convert(subscriptionInfo) : null;
	}

	private SubscriptionInfoExt convert(SubscriptionInfo subscriptionInfo) {
		// Copies the platform fields one by one. The tenth constructor argument is always passed
		// as null.
		SubscriptionInfoExt info = new SubscriptionInfoExt(subscriptionInfo.getSubscriptionId(), subscriptionInfo.getIccId(),
				subscriptionInfo.getSimSlotIndex(), subscriptionInfo.getDisplayName(), subscriptionInfo.getCarrierName(),
				subscriptionInfo.getDisplayNameSource(), subscriptionInfo.getIconTint(), subscriptionInfo.getNumber(), subscriptionInfo.getDataRoaming(), null,
				subscriptionInfo.getMcc(), subscriptionInfo.getMnc(), subscriptionInfo.getCountryIso());
		return info;
	}

	@SuppressLint("MissingPermission")
	@Override
	public SubscriptionInfoExt getDefaultDataSubInfo() {
		SubscriptionInfo subscriptionInfo = getSubscriptionManagerExt().getSystemSubscriptionManager().getDefaultDataSubscriptionInfo();
		return subscriptionInfo != null ? convert(subscriptionInfo) : null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public SubscriptionInfoExt getDefaultVoiceSubInfo() {
		SubscriptionInfo subscriptionInfo = getSubscriptionManagerExt().getSystemSubscriptionManager().getDefaultVoiceSubscriptionInfo();
		return subscriptionInfo != null ? convert(subscriptionInfo) : null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public void setDefaultVoiceSubId(int subId) {
		getSubscriptionManagerExt().getSystemSubscriptionManager().setDefaultVoiceSubId(subId);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void setDefaultSmsSubId(int subId) {
		getSubscriptionManagerExt().getSystemSubscriptionManager().setDefaultSmsSubId(subId);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void setDefaultDataSubId(int subId) {
		getSubscriptionManagerExt().getSystemSubscriptionManager().setDefaultDataSubId(subId);
	}

	@Override
	public int getSimStateForSubscriber(int subId) {
		// Uses the compat helper rather than the wrapper, so this path does not throw the low-SDK
		// exception.
		return SubscriptionManagerCompat.getSimStateForSubscriber(subId);
	}

	@Override
	@SuppressLint("MissingPermission")
	public boolean isNetworkRoaming(int subId) {
		return getSubscriptionManagerExt().getSystemSubscriptionManager().isNetworkRoaming(subId);
	}

	@Override
	@SuppressLint("MissingPermission")
	public List<SubscriptionInfoExt> getAllSubscriptionInfoList() {
		List<SubscriptionInfo> list = getSubscriptionManagerExt().getSystemSubscriptionManager().getAllSubscriptionInfoList();
		List<SubscriptionInfoExt> extList = new ArrayList<SubscriptionInfoExt>();
		// Converts every entry, keeping the platform order. Inactive subscriptions are included,
		// unlike in getSelectableSubInfos.
		for (int i = 0; i < list.size(); i++) {
			SubscriptionInfo subscriptionInfo = list.get(i);
			SubscriptionInfoExt ext = convert(subscriptionInfo);
			extList.add(ext);
		}
		return extList;
	}

	@Override
	@SuppressLint("MissingPermission")
	public int setDataRoaming(int roaming, int subId) {
		return getSubscriptionManagerExt().getSystemSubscriptionManager().setDataRoaming(roaming, subId);
	}

	@Override
	@SuppressLint("MissingPermission")
	public String getPhoneNumber(int subId) {
		// createForSubscriptionId gives a TelephonyManager bound to subId, so the line-1 number
		// read is that subscription's.
		return mTelephonyManager.createForSubscriptionId(subId).getLine1Number();
	}

	@Override
	@SuppressLint("MissingPermission")
	public void registerListener(final int subId, final int events, final OnSignalStrengthsChangedListener listener) {
		UiThread.get();
		// The work runs later on the UI handler, so registration is asynchronous. An
		// unregisterListener issued before this Runnable has run finds no entry, and the posted
		// registration still happens afterwards.
		UiThread.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// If an entry exists for subId it is reused. Its stored events and listener stay
				// as first registered, while listen below uses the new events.
				Params listenParams = mListenParamsContainer.get(subId);
				if (listenParams == null) {
					listenParams = new Params();
					listenParams.mSubId = subId;
					listenParams.mEvents = events;
					listenParams.mListener = listener;
					// Each subId gets its own listener instance, which carries the subId into the
					// callback.
					PhoneStateListenerExt pStateListener = new PhoneStateListenerExt(subId) {

						@Override
						public void onSignalStrengthsChanged(int subId, SignalStrength signalStrength) {
							Intent intent = new Intent("telephony.service.action.LISTEN_SIGNAL_STRENGHTS_CHANGED");
							intent.putExtra("telephony.service.extra.SUB_ID", subId);
							intent.putExtra("telephony.service.extra.SIGNAL_STRENGTH", signalStrength);
							// A sticky broadcast stays available, so a receiver registered later
							// still gets the latest strength for a subscription.
							mContext.sendStickyBroadcast(intent);
						}
					};
					listenParams.mPhoneStateListener = pStateListener;
				}
				// Put even when the entry was reused, which leaves the same Params in place.
				mListenParamsContainer.put(subId, listenParams);
				// Registers the stored listener with the events from this call. Calling listen
				// again with the same listener replaces its earlier event mask.
				mTelephonyManager.createForSubscriptionId(subId).listen(listenParams.mPhoneStateListener, events);
			}
		});
	}

	@Override
	public void unregisterListener(int subId) {
		// Removing first means a second call for the same subId finds nothing and does not touch
		// TelephonyManager.
		Params params = mListenParamsContainer.remove(subId);
		if (params != null) {
			mTelephonyManager.createForSubscriptionId(subId).listen(params.mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/* package */ static abstract class PhoneStateListenerExt extends PhoneStateListener {
		private int mSubId;

		public PhoneStateListenerExt(int subId) {
			super();
			mSubId = subId;
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			// Forwards the platform callback together with the subId captured at construction.
			onSignalStrengthsChanged(mSubId, signalStrength);
		}

		public abstract void onSignalStrengthsChanged(int subId, SignalStrength signalStrength);
	}

	@Override
	public List<SubscriptionInfoExt> getCallsSubInfos() {
		ArrayList<SubscriptionInfoExt> mCallsSubInfos = new ArrayList<SubscriptionInfoExt>();
		TelecomManager telecomManager = TelecomManager.from(mContext);
		// Only accounts with the SIM-subscription capability and an all-digit handle id are kept.
		// That id is parsed as a subscription id and must match an active subscription.
		Iterator<PhoneAccountHandle> phoneAccounts = telecomManager.getCallCapablePhoneAccounts().listIterator();
		while (phoneAccounts.hasNext()) {
			final PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccounts.next());
			if (phoneAccount.hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION) && TextUtils.isDigitsOnly(phoneAccount.getAccountHandle().getId())) {
				final String phoneAccountId = phoneAccount.getAccountHandle().getId();
				SubscriptionInfo sir = findRecordBySubId(mContext, Integer.parseInt(phoneAccountId));
				if (sir != null) {
					mCallsSubInfos.add(convert(sir));
				}
			}
		}
		return mCallsSubInfos;
	}
	
	@SuppressLint("MissingPermission")
    private SubscriptionInfo findRecordBySubId(Context context , final int phoneAccountId) {
		// Uses a fresh SubscriptionManager from the context rather than the wrapper, so it works
		// without the SDK 21 check. It returns the first active subscription whose id equals the
		// argument.
		final List<SubscriptionInfo> subInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
		if (subInfoList != null) {
			final int subInfoLength = subInfoList.size();
			for (int i = 0; i < subInfoLength; ++i) {
				SubscriptionInfo sir = subInfoList.get(i);
				if (sir != null && sir.getSubscriptionId() == phoneAccountId) {
					return sir;
				}
			}
		}
		return null;
    }

	@Override
	public void setDefaultCallSubId(int subId) {
		TelecomManager telecomManager = TelecomManager.from(mContext);
		// For example, with subId 3 and a SIM account whose handle id is "3" while subscription 3
		// is active, that handle becomes the user-selected outgoing account. If there is no such
		// match, the handle is null and only the log line runs.
		PhoneAccountHandle phoneAccountHandle = findPhoneAccountHandle(subId);
		
		Log.i("TelephonyServiceManager", "setDefaultCallSubId phoneAccountHandle = " + phoneAccountHandle);
		if (phoneAccountHandle != null) {
			telecomManager.setUserSelectedOutgoingPhoneAccount(phoneAccountHandle);
		}
	}

	@SuppressLint("MissingPermission")
	private PhoneAccountHandle findPhoneAccountHandle(int subId) {
		TelecomManager telecomManager = TelecomManager.from(mContext);
		Iterator<PhoneAccountHandle> phoneAccounts = telecomManager.getCallCapablePhoneAccounts().listIterator();
		while (phoneAccounts.hasNext()) {
			PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccounts.next());
			if (phoneAccount.hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION) && TextUtils.isDigitsOnly(phoneAccount.getAccountHandle().getId())) {
				final String phoneAccountId = phoneAccount.getAccountHandle().getId();
				SubscriptionInfo sir = findRecordBySubId(mContext, Integer.parseInt(phoneAccountId));
				if (sir != null && sir.getSubscriptionId() == subId) {
					return phoneAccount.getAccountHandle();
				}
			}
		}
		return null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public SubscriptionInfoExt getDefaultCallSubInfo() {
		SubscriptionInfoExt result = null;
		// Any failure returns null: no user-selected account, a non-numeric handle id, or no
		// active subscription for it, since convert then gets null.
		try {
			TelecomManager telecomManager = TelecomManager.from(mContext);
			final PhoneAccountHandle phoneAccount = telecomManager.getUserSelectedOutgoingPhoneAccount();
			final String phoneAccountId = phoneAccount.getId();
			SubscriptionInfo sir = findRecordBySubId(mContext, Integer.parseInt(phoneAccountId));
			result = convert(sir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getNetworkOperatorName(int subId) {
		// Reads through the TelephonyManager held by this instance, passing subId directly. No
		// per-subscription TelephonyManager is created here.
		return mTelephonyManager.getNetworkOperatorName(subId);
	}

	@Override
	public int getNetworkType(int subId) {
		return mTelephonyManager.getNetworkType(subId);
	}

}
