/*
 * Method annotation kept at runtime for reflection; because ids is an array, one method can handle
 * long presses on several views.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the method (with the view, or without arguments) when one of the views with these id names is long pressed; a boolean result tells whether the press was handled.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnLongClickEvent {
    String[] ids();
}
