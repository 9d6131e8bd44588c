/*
 * Wraps another sender: send delegates to it unchanged, while asBinder returns this wrapper rather
 * than the wrapped sender's binder.
 */
package com.ralrebex.sipua.common.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Forwards each bundle to the sender it wraps.
 */
public class IBundleSenderProxy extends Binder implements IBundleSender {

	private final IBundleSender mSender;

	public IBundleSenderProxy(IBundleSender sender) {
		mSender = sender;
	}

	@Override
	public Bundle send(Bundle bundle) {
		return mSender.send(bundle);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
