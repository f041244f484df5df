/*
 * Kept at runtime so that view injection can read it from fields by reflection; the id is a
 * resource name string, not an R constant.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the id of this name; without an id the field name is the id.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindViewById {
    String id() default "";
}
