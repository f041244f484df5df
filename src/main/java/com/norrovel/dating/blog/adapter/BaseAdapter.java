/*
 * Abstract RecyclerView adapter base that defines row type codes for normal, header and footer
 * rows, holds optional header, footer and fragment-manager references, and a footer flag that
 * starts false.
 */
package com.norrovel.dating.blog.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseAdapter extends RecyclerView.Adapter{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public FragmentManager mFragmentManager;
    public View mHeaderView;
    public View mFooterView;
    public boolean needFooter = false;

    public boolean isNeedFooter() {
        return needFooter;
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
    }
}
