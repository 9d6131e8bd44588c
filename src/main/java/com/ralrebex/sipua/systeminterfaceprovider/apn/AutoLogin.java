/*
 * Holds one URL, exposed read-only through getUrl.
 */
package com.ralrebex.sipua.systeminterfaceprovider.apn;

/**
 * The AutoLogin element of GQT.xml.
 */
public class AutoLogin {
	String url;

	public String getUrl() {
		return url;
	}
}
