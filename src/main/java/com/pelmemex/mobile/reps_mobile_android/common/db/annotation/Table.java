/*
 * Runtime type-level annotation holding a table name, which reflection reads through name().
 */
package com.pelmemex.mobile.reps_mobile_android.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
