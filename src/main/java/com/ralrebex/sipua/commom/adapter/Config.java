/*
 * Runtime-visible type annotation holding two arrays of adapter class names, defaults and values,
 * which reflection can read back at run time.
 */
package com.ralrebex.sipua.commom.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the adapter classes by name: the default ones and the device ones.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
	String[] defaults();

	String[] values();
}
