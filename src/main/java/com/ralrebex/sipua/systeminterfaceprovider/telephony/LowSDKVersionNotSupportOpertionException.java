/*
 * Unchecked exception thrown by TelephonyServiceManager when its subscription wrapper was not
 * created on this SDK level.
 */
package com.ralrebex.sipua.systeminterfaceprovider.telephony;

/**
 * <p>
 * Title: 低版本不支持的操作时抛出此异常
 * </p>
 */
class LowSDKVersionNotSupportOpertionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public LowSDKVersionNotSupportOpertionException(String msg)
	{
		super(msg);
	}

}
