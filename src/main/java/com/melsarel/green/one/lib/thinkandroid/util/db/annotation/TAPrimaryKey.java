/*
 * Runtime-retained annotation for fields or methods, carrying an optional name and default value,
 * both empty by default, and an auto-increment flag that is false unless set.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 	DB 主键、字段名称注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.FIELD})
public @interface TAPrimaryKey {
	
    String name() default "";
    String defaultValue() default "";
    boolean autoIncrement() default false;
    
}
