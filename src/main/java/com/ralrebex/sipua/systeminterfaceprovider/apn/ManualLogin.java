package com.ralrebex.sipua.systeminterfaceprovider.apn;

/**
 * The ManualLogin element of GQT.xml.
 */
public class ManualLogin {
}
