/*
 * Lazily created singleton that fills resource-id fields. inject walks the target's class and its
 * superclasses for as long as MasonViewUtils.isOwnClass accepts them. For each BindRes field it
 * resolves a resource id by name and type and writes it into the field by reflection. A name that
 * resolves to 0 stops injection with an IllegalStateException.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.content.Context;

import com.norrovel.dating.lib.viewinject.annotation.BindRes;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Fills the {@link BindRes} int fields of a Context (an activity) with resource ids looked up by
 * name in the app's package.
 */
public class BindResUtils {
    private static BindResUtils instance;

    private BindResUtils() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BindResUtils getInstance() {
        if (instance == null) {
            instance = new BindResUtils();
        }
        return instance;
    }

    public void inject(Context target) {
        // The loop climbs the superclasses because getDeclaredFields sees only the fields of one
        // class at a time.
        for (Class<?> clazz = target.getClass(); MasonViewUtils.isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindRes bindRes = field.getAnnotation(BindRes.class);
                if (bindRes == null) {
                    continue;
                }
                String name = bindRes.name().length() > 0 ? bindRes.name() : toResourceName(field.getName());
                int id = MasonViewUtils.getIdentifier(target, name, bindRes.type());
                // An id of zero counts as not found and fails at once; fields handled before it
                // keep the values already written.
                if (id == 0) {
                    throw new IllegalStateException(bindRes.type() + " not found: " + name);
                }
                try {
                    // setAccessible allows private fields to be written; setInt needs the field to
                    // hold an int.
                    field.setAccessible(true);
                    field.setInt(target, id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * activityToolBar -> activity_tool_bar
     */
    private static String toResourceName(String fieldName) {
        // Inserts an underscore wherever a lower-case letter or digit is followed by a capital,
        // then lower-cases the result. For example, item2Title becomes item2_title, while a run of
        // capitals such as URLView becomes urlview.
        return fieldName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }
}
