/*
 * Eager singleton that drives mobile data and Wi-Fi through the GPRS and WLAN manager singletons.
 * restoreMobileData turns mobile data on if it is off, and turns Wi-Fi on only when it is off and
 * the stored user flag allows it. closeMobileData turns off whichever of the two links is on. Each
 * operation ends by logging the resulting state of both links.
 */
package com.ralrebex.sipua.systeminterfaceprovider.gprs;

import android.util.Log;

public class Z102WMobileDataService extends DefaultMobileDataService {

	private static final String TAG = "MobileDataService";
	
	private static final Z102WMobileDataService mMobileDataImpl = new Z102WMobileDataService();
	
	GprsManagerInterface gprsManager;
	WlanManager wlanManager;
	
    public static synchronized Z102WMobileDataService getInstance(){
        return mMobileDataImpl;
    }

    private Z102WMobileDataService(){
		if(gprsManager == null){
			gprsManager = GprsManager.getInstance();
		}
		if(wlanManager == null){
			wlanManager = WlanManager.getInstance();
		}
	}
 
    @Override
	public void restoreMobileData() {
		Log.d(TAG, " restoreMobileData ");
		if (!gprsManager.isGPRSEnabled()) {
			gprsManager.openGPRS();
		}
		// Wi-Fi comes back only when the user's flag says so, while mobile data above is restored
		// in every case.
		boolean isUserEnable = this.wlanManager.isIsUserEnableWlan();
		Log.d(TAG, " isIsUserEnableWlan " + isUserEnable);
		if (!this.wlanManager.isWifiEnabled() && isUserEnable) {
			this.wlanManager.openWlan();
		}
		Log.d(TAG, " isGPRSEnabled = " + gprsManager.isGPRSEnabled() + " ,  isWifiEnabled = " + this.wlanManager.isWifiEnabled());
	}
 
    @Override
	public void closeMobileData() {
		Log.d(TAG, " closeMobileData ");
		if (gprsManager.isGPRSEnabled()) {
			gprsManager.closeGPRS();
		}
		if (this.wlanManager.isWifiEnabled()) {
			this.wlanManager.closeWlan();
		}

		Log.d(TAG, " isGPRSEnabled = " + gprsManager.isGPRSEnabled() + " ,  isWifiEnabled = " + this.wlanManager.isWifiEnabled());
	}
	
	public void getMobileDataState(){
		Log.d(TAG, " isGPRSEnabled = " + gprsManager.isGPRSEnabled() + " ,  isWifiEnabled = "+    this.wlanManager.isWifiEnabled());
	}
	
 }
