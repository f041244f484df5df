/*
 * Class-level annotation, kept at runtime so it can be read by reflection, that carries the layout
 * as a resource name string rather than an R constant.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout (by resource name) that MasonViewUtils sets as the content view of an activity.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindLayoutById {
    String layoutId();
}
