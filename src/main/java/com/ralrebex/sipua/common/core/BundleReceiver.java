/*
 * Local end of the bundle IPC: send hands each bundle straight to the subclass's onReceiver on the
 * calling thread, and the object serves as its own binder.
 */
package com.ralrebex.sipua.common.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of a service served by bundles: send hands the bundle to onReceiver and returns its reply.
 */
public abstract class BundleReceiver extends Binder implements IBundleSender {

	public abstract Bundle onReceiver(Bundle bundle);

	@Override
	public Bundle send(Bundle bundle) {
		return onReceiver(bundle);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
