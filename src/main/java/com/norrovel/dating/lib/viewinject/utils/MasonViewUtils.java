/*
 * Wires annotated fields and methods of an activity, dialog, view or other holder to views found
 * by resource name, using reflection at runtime. The public inject methods settle on a root view
 * and a context, then the private three-argument inject walks the target's own class chain. That
 * walk looks each name up through getIdentifier and findView, writes matching views into fields
 * with bindField, and attaches a ClickListener that calls the annotated method. The singleton
 * keeps the last non-null context it was given, used only when neither the caller nor the root
 * supplies one. For an activity the layout is set before any view is searched, so ids in it can be
 * found.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime view injection by resource name. For the target and its own superclasses (not the
 * framework's): {@link BindLayoutById} sets the content view of an activity,
 * {@link BindViewById} fields get the view whose id has the field's name (or the given id),
 * {@link OnClickEvent}, {@link OnLongClickEvent} and {@link OnItemClickEvent} methods become the
 * listeners of the views with the given id names. Names are looked up with
 * getResources().getIdentifier(name, "id", context.getPackageName()).
 */
public class MasonViewUtils {
    private static final String TAG = "MasonViewUtils";
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static MasonViewUtils instance;
    /**
     * Fallback context, replaced by each getInstance call that passes a non-null context.
     */
    private Context mContext;

    private MasonViewUtils() {
    }

    public static synchronized MasonViewUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MasonViewUtils();
        }
        // A null context leaves the stored one untouched, so getInstance(null) just returns the
        // instance.
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    /**
     * Injects an activity (setting its layout first), a dialog or a view, which is its own root.
     */
    public void inject(Object target) {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            BindLayoutById layout = findLayout(target.getClass());
            if (layout != null) {
                // The annotation holds a layout resource name, resolved to an id in the activity's
                // package; 0 means no layout of that name exists.
                int layoutId = getIdentifier(activity, layout.layoutId(), "layout");
                if (layoutId == 0) {
                    throw new IllegalStateException("layout not found: " + layout.layoutId());
                }
                activity.setContentView(layoutId);
            }
            // The decor view holds the window's whole tree, so ids in the content view set just
            // above are found.
            inject(target, activity.getWindow().getDecorView(), activity);
        } else if (target instanceof Dialog) {
            Dialog dialog = (Dialog) target;
            // Dialog views are looked up in the dialog's window, with the dialog's own context for
            // resolving names.
            inject(target, dialog.getWindow().getDecorView(), dialog.getContext());
        } else if (target instanceof View) {
            // The view is both target and root, so only the view itself and its descendants can be
            // bound.
            inject(target, (View) target, ((View) target).getContext());
        }
    }

    /**
     * Injects a fragment, view holder, dialog or view whose views are found under root.
     */
    public void inject(Object target, View root) {
        // With a null root the private overload returns at once, so the context choice only
        // matters when a root is given.
        inject(target, root, root != null ? root.getContext() : mContext);
    }

    private void inject(Object target, View root, Context context) {
        if (target == null || root == null) {
            return;
        }
        // Falls back to the singleton's stored context, which stays null if getInstance was never
        // given one.
        if (context == null) {
            context = mContext;
        }
        // From the topmost own superclass down, so that a subclass' listener for an id wins.
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> clazz = target.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            classes.add(0, clazz);
        }
        for (Class<?> clazz : classes) {
            for (Field field : clazz.getDeclaredFields()) {
                BindViewById bind = field.getAnnotation(BindViewById.class);
                if (bind != null) {
                    // A blank or whitespace-only id means the field's own name is used, so a field
                    // named tvTitle binds to the id resource named tvTitle.
                    String name = bind.id().trim().length() > 0 ? bind.id().trim() : field.getName();
                    // A missing view is logged by findView and leaves the field as it was; a view
                    // of the wrong type throws.
                    bindField(target, field, findView(context, root, name), name);
                }
            }
            for (Method method : clazz.getDeclaredMethods()) {
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                if (click != null) {
                    // Each id name gets its own lookup, so one method can serve several views;
                    // names that resolve to nothing are logged and skipped.
                    for (String name : click.ids()) {
                        View view = findView(context, root, name);
                        if (view != null) {
                            // A new listener per view; it replaces any listener an earlier,
                            // superclass method set on the same view.
                            view.setOnClickListener(new ClickListener(target, method));
                        }
                    }
                }
                OnLongClickEvent longClick = method.getAnnotation(OnLongClickEvent.class);
                if (longClick != null) {
                    for (String name : longClick.ids()) {
                        View view = findView(context, root, name);
                        if (view != null) {
                            view.setOnLongClickListener(new ClickListener(target, method));
                        }
                    }
                }
                OnItemClickEvent itemClick = method.getAnnotation(OnItemClickEvent.class);
                if (itemClick != null) {
                    for (String name : itemClick.ids()) {
                        View view = findView(context, root, name);
                        // Only AdapterView instances take item listeners; any other view with that
                        // id is skipped without a log.
                        if (view instanceof AdapterView) {
                            ((AdapterView<?>) view).setOnItemClickListener(new ClickListener(target, method));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the annotation of the most derived own class that has one, so a subclass's layout
     * wins over its superclass's.
     */
    private static BindLayoutById findLayout(Class<?> clazz) {
        for (; isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            BindLayoutById layout = clazz.getAnnotation(BindLayoutById.class);
            if (layout != null) {
                return layout;
            }
        }
        return null;
    }

    /**
     * The app's classes (and other libraries' ones), not the framework's.
     */
    static boolean isOwnClass(Class<?> clazz) {
        // Stops at Object or a null superclass; a name under android., java. or javax. also stops
        // the walk, so only the own classes below the first framework class are visited.
        if (clazz == null || clazz == Object.class) {
            return false;
        }
        String name = clazz.getName();
        return !(name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax."));
    }

    static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when the name is not a resource of that type in the context's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private View findView(Context context, View root, String name) {
        int id = getIdentifier(context, name, "id");
        // An id of 0 is never searched for; findViewById also matches root itself, not only its
        // children.
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            Log.w(TAG, "no view with id " + name + " in " + root.getClass().getSimpleName());
        }
        return view;
    }

    private static void bindField(Object target, Field field, View view, String name) {
        if (view == null) {
            return;
        }
        // isInstance accepts subclasses, so a field typed TextView can hold a Button.
        if (!field.getType().isInstance(view)) {
            throw new IllegalStateException("view " + name + " is a " + view.getClass().getName()
                    + ", not the " + field.getType().getName() + " of " + field);
        }
        try {
            // Needed so private fields can be written.
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls the annotated method with as many of the listener's arguments as it takes.
     */
    private static class ClickListener implements View.OnClickListener, View.OnLongClickListener,
            AdapterView.OnItemClickListener {
        private final Object target;
        private final Method method;

        ClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
            // Set once here so private annotated methods can be invoked on every callback.
            method.setAccessible(true);
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public boolean onLongClick(View v) {
            Object result = call(v);
            // A method returning a Boolean decides whether the long click is consumed; a void
            // method or any other return counts as consumed.
            return !(result instanceof Boolean) || (Boolean) result;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        private Object call(Object... args) {
            // Arguments are passed by position: a method with no parameters gets none, one
            // parameter gets the view (the AdapterView for item clicks), and parameters beyond the
            // supplied arguments get null. For example an item-click method taking (AdapterView,
            // View) gets parent and view, while position and id are dropped.
            int count = method.getParameterTypes().length;
            Object[] callArgs = new Object[count];
            System.arraycopy(args, 0, callArgs, 0, Math.min(count, args.length));
            try {
                return method.invoke(target, callArgs);
            } catch (InvocationTargetException e) {
                // Rethrows the method's own unchecked exception or error as it is, so callers see
                // it directly; checked ones are wrapped in a RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
