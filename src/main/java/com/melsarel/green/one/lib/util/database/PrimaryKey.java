/*
 * Runtime-retained marker annotation for fields; it has no members, so reflection can detect it.
 */
package com.melsarel.green.one.lib.util.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

}
