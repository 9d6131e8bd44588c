/*
 * Singleton that reads and writes input method entries in Settings.Secure through the
 * application's content resolver. Each setter returns the boolean from putString, which is true
 * when the value was stored.
 */
package com.ralrebex.sipua.systeminterfaceprovider.inputmethod;

import android.provider.Settings.Secure;

import com.ralrebex.sipua.systeminterfaceprovider.SysIProviderApplication;

public class InputMethodManager {

	private static InputMethodManager instance;
	
    public static synchronized InputMethodManager getInstance(){
        if(instance == null){
        	instance = new InputMethodManager();
        }
        return instance;
    }

	private InputMethodManager(){
	}
	
	public boolean changeInputMethod(String inputMethodName){
		return Secure.putString(SysIProviderApplication.getAppContext().getContentResolver(), Secure.DEFAULT_INPUT_METHOD, inputMethodName);
	}

	public String getCurrentInputMethod() {
        return Secure.getString(SysIProviderApplication.getAppContext().getContentResolver(), Secure.DEFAULT_INPUT_METHOD);
	}
	
	/**
	 * The given string replaces the whole enabled input methods entry, not a single item in it.
	 */
	public boolean changeInputMethodSubType(String inputMethods) {
		return Secure.putString(SysIProviderApplication.getAppContext().getContentResolver(), Secure.ENABLED_INPUT_METHODS,
				inputMethods);
	}
	
	/**
	 * The id is written as given, with no check against the current input method.
	 */
	public boolean setCurrentSubType(String id){
		return Secure.putString(SysIProviderApplication.getAppContext().getContentResolver(), Secure.SELECTED_INPUT_METHOD_SUBTYPE,
				id);
	}
}
