/*
 * Controls mobile data through TelephonyManager. Open and close first read the current state with
 * getDataEnabled and call setDataEnabled only when the state differs, so repeated calls change
 * nothing.
 */
package com.ralrebex.sipua.systeminterfaceprovider.gprs;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class GprsManagerAPI22 implements GprsManagerInterface {


    @Override
	public void openGPRS() {
		if(!isGPRSEnabled())
			setMobileDataState(true);
	}
	
    @Override
	public void closeGPRS() {
    	if(isGPRSEnabled())
    		setMobileDataState(false);
	}
    
    @Override
	public boolean isGPRSEnabled(){
    	return getMobileDataState();
    }
	
    /**
     * 设置移动数据的状态
     * @param enabled 
     *          true - 打开， false - 关闭
     */
    public void setMobileDataState(boolean enabled) {
        // No reference is cached: TelephonyManager is fetched from the application context on
        // every call, in both the setter and the getter.
        TelephonyManager telephonyService = (TelephonyManager) SysIProviderApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyService.setDataEnabled(enabled);
    }
    /**
     * 获取移动数据的开关状态的方法
     *
     * @return true 表示开启
     */
    public boolean getMobileDataState() {
        TelephonyManager telephonyService = (TelephonyManager) SysIProviderApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyService.getDataEnabled();
    }

}
