package com.ralrebex.sipua.systeminterfaceprovider;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
