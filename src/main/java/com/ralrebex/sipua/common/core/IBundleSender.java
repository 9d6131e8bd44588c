/*
 * The single call of the bundle IPC: a request bundle goes in, a reply bundle comes out.
 */
package com.ralrebex.sipua.common.core;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Sends a bundle ("action" plus extras) to a service and returns its reply.
 */
public interface IBundleSender extends IInterface {
	Bundle send(Bundle bundle);
}
