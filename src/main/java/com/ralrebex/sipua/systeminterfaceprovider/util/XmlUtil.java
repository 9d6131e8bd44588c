/*
 * Reads the login configuration from a fixed XML file and maps it to a Loginconfig object with
 * XStream. loadLoginconfig opens the file only if it exists, hands the stream to xmlToLoginConfig
 * and closes it in finally. A missing file or any failure while parsing yields null, with the
 * error logged.
 */
package com.ralrebex.sipua.systeminterfaceprovider.util;

import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.ralrebex.sipua.systeminterfaceprovider.apn.AutoLogin;
import com.ralrebex.sipua.systeminterfaceprovider.apn.Loginconfig;
import com.ralrebex.sipua.systeminterfaceprovider.apn.ManualLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XmlUtil {
	
	
	private static final String gqtxmlPath = "system/etc/GQT.xml";
	
	
	private static Loginconfig xmlToLoginConfig(InputStream xmlStream){
		long ts = System.currentTimeMillis();
		XStream xStream = new XStream();
		// Aliases map the root element to Loginconfig by its simple class name. They also map the
		// AutoLogin and ManualLogin elements to their classes and to the autoLogin and manualLogin
		// fields, so tag names need not match Java names.
		xStream.alias(Loginconfig.class.getSimpleName(),Loginconfig.class);
		xStream.alias("AutoLogin", AutoLogin.class);
		xStream.alias("ManualLogin", ManualLogin.class);
		xStream.aliasField("AutoLogin", Loginconfig.class, "autoLogin");
		xStream.aliasField("ManualLogin", Loginconfig.class, "manualLogin");
		// Malformed XML, or a root that is not Loginconfig, throws here; loadLoginconfig catches
		// it and returns null.
		Loginconfig lsc = (Loginconfig) xStream.fromXML(xmlStream);
		Log.i("loginconfig", "xmlToObject loginconfig = " + lsc + " , time =" + (System.currentTimeMillis() - ts));
		return lsc;
	}

	public static Loginconfig loadLoginconfig(){
		Loginconfig loginconfig = null;
		long ts = System.currentTimeMillis();
		FileInputStream fis = null;
		
		try {
			Log.i("Loginconfigtrace", "loadLoginconfig gqtxmlPath =" + gqtxmlPath);
            File f = new File(gqtxmlPath);
            if (f.exists()) {
            	fis = new FileInputStream(f);
            	Log.i("Loginconfigtrace", "loadLoginconfig loadLoginconfig time =" + (System.currentTimeMillis()-ts));
            	loginconfig = xmlToLoginConfig(fis);
            }
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			 // fis stays null when the file is absent, so close runs only for a stream that was
			 // actually opened.
			 if (fis != null) {
				 try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		}
		return loginconfig;
	}
}
