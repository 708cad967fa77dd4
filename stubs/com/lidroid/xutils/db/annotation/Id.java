/*
 * Stand-in for the @Id annotation of xUtils 2 (com.lidroid.xutils.db.annotation), which the
 * registry does not serve: marks the primary key field. Without it a field named id or _id is the
 * key.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
