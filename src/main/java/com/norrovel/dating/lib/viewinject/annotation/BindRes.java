/*
 * Field annotation read at runtime by BindResUtils.inject. An empty name, the default, means the
 * name is derived from the field. The type defaults to layout, so any other kind of resource must
 * set it.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fills an int field with the id of the resource of this name and type. Without a name the field
 * name is written in lower case with underscores (activityToolBar: activity_tool_bar).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindRes {
    String name() default "";

    String type() default "layout";
}
