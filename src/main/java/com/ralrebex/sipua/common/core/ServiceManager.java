/*
 * Process-wide, name-keyed registry of BundleReceiver services, held in one lazily created
 * instance from getDefault. Services are added with addService and looked up with getService.
 * asycQueryInterface delivers that instance to a handler on the main looper.
 */
package com.ralrebex.sipua.common.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of bundle services in this process, by their IPCInterface name.
 */
public class ServiceManager {

	private static final String TAG = "ServiceManager";

	private static ServiceManager sInstance;

	/**
	 * ConcurrentHashMap rejects null keys and values, so addService throws on a null name or a
	 * null service.
	 */
	private final ConcurrentHashMap<String, BundleReceiver> mServices = new ConcurrentHashMap<String, BundleReceiver>();

	public interface OnQueryResultHandler {
		void onQueryResult(ServiceManager serviceManager);
	}

	public static synchronized ServiceManager getDefault() {
		if (sInstance == null) {
			sInstance = new ServiceManager();
		}
		return sInstance;
	}

	/**
	 * Hands the service manager to the handler on the main thread.
	 */
	public static void asycQueryInterface(Context context, final OnQueryResultHandler handler) {
		// Posted even when the caller is already on the main thread, so the handler always runs
		// later, after the current message finishes.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onQueryResult(getDefault());
			}
		});
	}

	public void addService(String name, BundleReceiver service) {
		Log.i(TAG, "addService name = " + name);
		// A second service under the same name replaces the first.
		mServices.put(name, service);
	}

	/**
	 * Returns the service registered under name, or null.
	 */
	public IBundleSender getService(String name) {
		return mServices.get(name);
	}
}
