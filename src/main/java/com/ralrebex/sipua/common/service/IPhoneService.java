/*
 * Declares the phone-settings contract served from com.android.phone under the IPC name "phone".
 * It turns call waiting and data roaming on or off and queries each one. Every feature has an
 * enable action, a disable action and a query action. EXTRA_RESULT has the same string value as
 * the EXTRA_RESULT constants in ISystemInterface and ITelephonyService, so all three read the same
 * extra key.
 */
package com.ralrebex.sipua.common.service;

import android.os.IInterface;

import com.ralrebex.sipua.common.core.IPCInterface;

@IPCInterface(name = "phone", serverApplicationPackageName = "com.android.phone")
public interface IPhoneService extends IInterface {

	/* Extra RESULT */
	public static final String EXTRA_RESULT = "com.ralrebex.extra.RESULT";

	/* 禁止呼叫等待 */
	void disableCallWaiting();

	/* 使能呼叫等待 */
	void enableCallWaiting();

	/* 查询呼叫等待是否可用 */
	boolean isCallWaitingEnabled();

	/* 禁止网络数据漫游 */
	void disableDataRoaming();

	/* 使能网络数据漫游 */
	void enableDataRoaming();

	/* 查询网络数据漫游状态 */
	boolean isDataRoamingEnabled();

	// call waitting
	public static final String ACTION_ENABLE_CALL_WAITING = "com.ralrebex.action.ENABLE_CALL_WAITING";
	public static final String ACTION_DISABLE_CALL_WAITING = "com.ralrebex.action.DISABLE_CALL_WAITING";
	/**
	 * The query action pairs with isCallWaitingEnabled, as the enable and disable actions pair
	 * with the two setters above.
	 */
	public static final String ACTION_GET_CALL_WAITING_MODE = "com.ralrebex.action.GET_CALL_WAITING_MODE";

	// data roaming
	public static final String ACTION_DATA_ROAMING_ENABLED = "com.ralrebex.action.DATA_ROAMING_ENABLED";
	public static final String ACTION_DATA_ROAMING_DISABLED = "com.ralrebex.action.DATA_ROAMING_DISABLED";
	/**
	 * Same pattern for roaming: the query action pairs with isDataRoamingEnabled.
	 */
	public static final String ACTION_GET_DATA_ROAMING_MODE = "com.ralrebex.action.GET_DATA_ROAMING_MODE";
}
