/*
 * Plain holder for one APN entry, with every value kept as the text that was read in, plus
 * getters, setters and a toString for logging.
 */
package com.ralrebex.sipua.systeminterfaceprovider.apn;

/**
 * One APN entry of the apns.xml asset.
 */
public class ApnNode {
	/**
	 * The fields are package-private, so classes in this package can set them directly without the
	 * setters; every field stays null until set.
	 */
	String numeric;
	String name;
	String mcc;
	String mnc;
	String apn;
	String proxy;
	String port;
	String type;

	public String getNumeric() {
		return numeric;
	}

	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints every field in a fixed order, with unset ones shown as null.
		return "ApnNode [numeric=" + numeric + ", name=" + name + ", mcc=" + mcc + ", mnc=" + mnc + ", apn=" + apn
				+ ", proxy=" + proxy + ", port=" + port + ", type=" + type + "]";
	}
}
