/*
 * Stand-in for the @Column annotation of xUtils 2 (com.lidroid.xutils.db.annotation), which the
 * registry does not serve: the column a field is stored in. Without it DbUtils uses the field name.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column();
}
