/*
 * Builds a one-line debug text from a Bundle, one "[bundle.key = k,bundle.value = v] * " chunk per
 * key, and returns "" for a null or empty bundle.
 */
package com.ralrebex.sipua.common.util;

import android.os.Bundle;

import java.util.Iterator;

public class Util {
	public static String toString(Bundle bundle){
		StringBuffer sb = new StringBuffer();
		if(bundle != null){
			Iterator<String> iterator = bundle.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				if(bundle.containsKey(key)){
					sb.append("[" + "bundle.key = " +key).append(",").append("bundle.value = ").append(bundle.get(key)).append("]").append(" * ");
				}
			}
			return sb.toString();
		}else{
			return sb.toString();
		}
	}
}
