/*
 * Runtime-visible type annotation giving an IPC service's name and the package name of the
 * application that serves it.
 */
package com.ralrebex.sipua.common.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an IPC service and the package of the app that serves it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IPCInterface {
	String name();

	String serverApplicationPackageName();
}
