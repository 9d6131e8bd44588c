/*
 * Runtime-visible type annotation holding one URL string with ?1, ?2 placeholders, which
 * reflection can read at run time.
 */
package com.ralrebex.sipua.commom.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The device's update URL, with ?1, ?2 placeholders.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DeviceUpdateUrl {
	String url();
}
