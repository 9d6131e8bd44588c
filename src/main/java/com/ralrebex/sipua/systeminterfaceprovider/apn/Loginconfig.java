/*
 * Holds an automatic and a manual login configuration, either of which may be null, behind plain
 * getters and setters.
 */
package com.ralrebex.sipua.systeminterfaceprovider.apn;

public class Loginconfig {
    /**
     * These fields are package-private, so classes in this package can set them directly without
     * the setters.
     */
    AutoLogin autoLogin;
    ManualLogin manualLogin;


    public AutoLogin getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(AutoLogin autoLogin) {
        this.autoLogin = autoLogin;
    }

    public ManualLogin getManualLogin() {
        return manualLogin;
    }

    public void setManualLogin(ManualLogin manualLogin) {
        this.manualLogin = manualLogin;
    }

    @Override
    public String toString() {
        // Prints each part through its own toString or a "==null" marker, e.g. "Loginconfig
        // [autoLogin==null , manualLogin==null ]" when both are unset.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("Loginconfig [");
        if (autoLogin != null)
            strBuf.append("autoLogin=" + autoLogin.toString() + " , ");
        else {
            strBuf.append("autoLogin==null , ");
        }
        if (manualLogin != null)
            strBuf.append("manualLogin=" + manualLogin.toString());
        else {
            strBuf.append("manualLogin==null ");
        }
        strBuf.append("]");
        return strBuf.toString();
    }


}
