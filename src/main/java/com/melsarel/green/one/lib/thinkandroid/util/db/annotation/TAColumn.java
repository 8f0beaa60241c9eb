/*
 * Runtime-retained field annotation with an optional column name and default value, both empty
 * unless set, so reflection can read them.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 	DB 字段名称注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD) 
public @interface TAColumn {
	
    String name() default "";
    String defaultValue() default "";
    
}
