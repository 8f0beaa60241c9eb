/*
 * Runtime-retained class annotation holding an optional table name, empty by default, which
 * reflection can read.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 	DB 表名注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE) 
public @interface TATableName {
	
    String name() default "";
    
}
