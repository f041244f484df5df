/*
 * Method annotation kept at runtime for reflection; because ids is an array, one handler can serve
 * several adapter views.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the method (AdapterView, View, int position, long id) when an item of one of the AdapterViews with these id names is clicked.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClickEvent {
    String[] ids();
}
