/*
 * The page table is an asset JSON file (app_page_config.json) holding one object that maps each
 * page or route name to the fully qualified name of its class, for example
 *   {
 *     "Main": "com.norrovel.dating.basic.main.activity.taurus.MainActivityTaurus",
 *     "Browse": "com.norrovel.dating.browse.fragment.taurus.BrowseFragmentTaurus",
 *     "MessageManagerImp": "com.norrovel.dating.message.manager.MessageManagerImp"
 *   }
 * An activity name is opened with openPage(Context, ...), a fragment name is shown with
 * openPage/gotoPage(containerId, ...) or made with getPage, and a route name (any other class,
 * made by AppUtils.getRoute) is looked up with getClazzByName.
 */
package com.norrovel.dating.lib.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens the app's pages by name, as the page table names them.
 */
public class CorePageManager {
    /**
     * Log tag for every lookup and transaction message below.
     */
    private static final String TAG = "CorePageManager";
    /**
     * Created on the first getInstance call and kept for the process; init must run before any
     * page is looked up, or every lookup misses.
     */
    private static CorePageManager instance;
    /**
     * page or route name -> class name, as read from the page table
     */
    private final Map<String, String> mPageTable = new HashMap<>();

    /**
     * Private so getInstance is the only way to get the manager.
     */
    private CorePageManager() {
    }

    /**
     * Synchronized so two threads asking at once can't each create a manager with its own empty
     * table.
     */
    public static synchronized CorePageManager getInstance() {
        if (instance == null) {
            instance = new CorePageManager();
        }
        return instance;
    }

    /**
     * Reads the page table from the asset file.
     */
    public void init(Context context, String fileName) {
        // Reads the whole asset into memory, then parses it as one JSON object whose keys become
        // names and whose values become class names.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoded as UTF-8 only after all bytes are in, so a multi-byte character split across
            // two reads is still decoded whole.
            JSONObject table = new JSONObject(out.toString("UTF-8"));
            // Locked for the whole refill so getClazzByName never sees the table cleared but not
            // yet filled.
            synchronized (mPageTable) {
                // Clearing first means a second init replaces the table rather than merging; names
                // missing from the new file stop resolving.
                mPageTable.clear();
                Iterator<String> names = table.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    mPageTable.put(name, table.getString(name));
                }
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed table is fatal: the unchecked exception leaves init instead
            // of leaving an empty table that would fail every lookup later.
            throw new IllegalStateException("cannot read the page table " + fileName, e);
        } finally {
            // in stays null when open failed, so only an opened stream is closed; a failing close
            // is ignored and does not replace the result or the exception above.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The class registered under the name (page or route), or null if there is none.
     */
    public Class<?> getClazzByName(String name) {
        // The lock covers only the map read; Class.forName runs outside it, so class loading
        // doesn't hold up init or other lookups.
        String className;
        synchronized (mPageTable) {
            className = mPageTable.get(name);
        }
        // Both failures log and return null instead of throwing, so every caller below must check
        // for null.
        if (className == null) {
            Log.e(TAG, "no page or route named " + name);
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class of " + name + " not found: " + className);
            return null;
        }
    }

    /**
     * Same lookup under a page name; nothing here checks that the class is a page.
     */
    public Class<?> getPageByName(String pageName) {
        return getClazzByName(pageName);
    }

    /**
     * Starts the activity of the page; a page opened from outside an activity starts a new task.
     */
    public void openPage(Context context, String pageName, Bundle bundle) {
        // Flags 0 adds nothing beyond the new-task flag the overload may add.
        openPage(context, pageName, bundle, 0);
    }

    public void openPage(Context context, String pageName, Bundle bundle, int flags) {
        Intent intent = getPageIntent(context, pageName, bundle);
        if (intent == null) {
            return;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from an application
        // or service context; an activity context keeps the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Caller flags are added on top and never remove the new-task flag.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * An unknown or non-activity page does nothing, so no result arrives for requestCode.
     */
    public void openPageForResult(Activity activity, String pageName, Bundle bundle, int requestCode) {
        Intent intent = getPageIntent(activity, pageName, bundle);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent getPageIntent(Context context, String pageName, Bundle bundle) {
        Class<?> clazz = getPageByName(pageName);
        if (clazz == null) {
            return null;
        }
        // Rejects names mapped to fragments or routes, which an intent cannot start as an
        // activity.
        if (!Activity.class.isAssignableFrom(clazz)) {
            Log.e(TAG, "page " + pageName + " is not an activity: " + clazz.getName());
            return null;
        }
        Intent intent = new Intent(context, clazz);
        // The bundle's entries become intent extras; null adds none.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * A new fragment of the page with the bundle as its arguments, or null if the page is unknown.
     */
    public Fragment getPage(String pageName, Bundle bundle) {
        Class<?> clazz = getPageByName(pageName);
        if (clazz == null) {
            return null;
        }
        try {
            // newInstance needs a public no-argument constructor; a class that isn't a Fragment
            // fails the cast with a ClassCastException, which is not caught here.
            Fragment fragment = (Fragment) clazz.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            // Construction failures surface as unchecked exceptions, unlike an unknown name, which
            // returns null.
            throw new IllegalStateException("cannot make page " + pageName + ": " + clazz.getName(), e);
        }
    }

    /**
     * needTemplate marks the pages that have a skin per app template; the page table already names
     * the class of the skin in use, so both kinds are made the same way.
     */
    public Fragment getPage(String pageName, Bundle bundle, boolean needTemplate) {
        // needTemplate is ignored: both paths resolve the same table entry.
        return getPage(pageName, bundle);
    }

    /**
     * Puts a new fragment of the page into the container in place of what it holds.
     *
     * @param animations     enter, exit[, pop enter, pop exit] animation ids, or null
     * @param addToBackStack true when Back shall bring the former fragment back
     */
    public Fragment openPage(int containerViewId, FragmentManager fragmentManager, String pageName,
                             Bundle bundle, int[] animations, boolean addToBackStack) {
        // Always makes a new fragment, even if one tagged with this name exists; gotoPage reuses
        // instead.
        Fragment fragment = getPage(pageName, bundle);
        if (fragment == null) {
            return null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, animations);
        // replace removes every fragment in the container before adding; the page name becomes the
        // tag that gotoPage and findFragmentByTag later use.
        transaction.replace(containerViewId, fragment, pageName);
        if (addToBackStack) {
            // The back stack entry is named after the page, so popping by that name returns to the
            // state before this replace.
            transaction.addToBackStack(pageName);
        }
        commit(fragmentManager, transaction);
        return fragment;
    }

    /**
     * Shows the page in the container, reusing the fragment made for it before (its tag is the
     * page name), and hides the page named prePageName.
     */
    public Fragment gotoPage(int containerViewId, FragmentManager fragmentManager, String pageName,
                             String prePageName, Bundle bundle, int[] animations) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, animations);
        // Skipped when prePageName equals pageName, otherwise the same fragment would be hidden
        // and shown in one transaction.
        if (prePageName != null && !prePageName.equals(pageName)) {
            Fragment prePage = fragmentManager.findFragmentByTag(prePageName);
            if (prePage != null) {
                transaction.hide(prePage);
            }
        }
        return showPage(containerViewId, fragmentManager, transaction, pageName, bundle);
    }

    /**
     * Shows the page in the container, reusing the fragment made for it before, and hides every
     * other fragment of that container.
     */
    public Fragment gotoPage(int containerViewId, FragmentManager fragmentManager, String pageName,
                             Bundle bundle, int[] animations) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, animations);
        // Guarded against a null list before iterating.
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                // Only visible fragments in this container other than the target are hidden; the
                // target is shown by showPage.
                if (fragment != null && fragment.getId() == containerViewId
                        && !pageName.equals(fragment.getTag()) && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }
        return showPage(containerViewId, fragmentManager, transaction, pageName, bundle);
    }

    private Fragment showPage(int containerViewId, FragmentManager fragmentManager,
                              FragmentTransaction transaction, String pageName, Bundle bundle) {
        // The tag set at add time is the key, so reuse works only for fragments added with the
        // page name as tag.
        Fragment fragment = fragmentManager.findFragmentByTag(pageName);
        if (fragment == null) {
            // a page shown in a container always has arguments: the pages read them unchecked
            fragment = getPage(pageName, bundle == null ? new Bundle() : bundle);
            if (fragment == null) {
                return null;
            }
            transaction.add(containerViewId, fragment, pageName);
        } else {
            // New entries are merged into the existing arguments instead of calling setArguments,
            // which throws once the fragment's state is saved; keys already there are overwritten,
            // others kept.
            if (bundle != null && fragment.getArguments() != null) {
                fragment.getArguments().putAll(bundle);
            }
            transaction.show(fragment);
        }
        commit(fragmentManager, transaction);
        return fragment;
    }

    private static void setAnimations(FragmentTransaction transaction, int[] animations) {
        if (animations == null) {
            return;
        }
        if (animations.length >= 4) {
            // Four or more ids set enter, exit, pop enter and pop exit; two or three ids use only
            // the first two, so [a, b, c] drops c; fewer than two set none.
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        } else if (animations.length >= 2) {
            transaction.setCustomAnimations(animations[0], animations[1]);
        }
    }

    private static void commit(FragmentManager fragmentManager, FragmentTransaction transaction) {
        // commitAllowingStateLoss does not throw after the activity saved its state, but the
        // change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        try {
            // so that a page asked for again at once is found by its tag
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // already inside a transaction: the commit runs right after it
            Log.w(TAG, "fragment transaction deferred", e);
        }
    }
}
