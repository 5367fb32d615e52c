/*
 * Runtime field marker that DbProviderManager treats as primary key, writing zero int values as
 * "NULL".
 */
package com.pelmemex.mobile.reps_mobile_android.common.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Id {

}
