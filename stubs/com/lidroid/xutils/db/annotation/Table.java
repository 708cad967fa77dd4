/*
 * Stand-in for the @Table annotation of xUtils 2 (com.lidroid.xutils.db.annotation), which the
 * registry does not serve: the table a bean is stored in. Without it DbUtils uses the class's
 * simple name.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
