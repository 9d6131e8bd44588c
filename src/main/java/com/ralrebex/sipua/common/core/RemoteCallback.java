package com.ralrebex.sipua.common.core;

import android.os.IInterface;

/**
 * A callback that a client hands to a remote service.
 */
public interface RemoteCallback extends IInterface {
}
