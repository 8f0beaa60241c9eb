/*
 * Marks the field that generateCreateSqlstatement turns into the auto-increment primary key;
 * runtime retention lets getAnnotation see it.
 */
package com.melsarel.answer.questions.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface PrimaryKey {

}
