/*
 * Base for connection list adapters. It adds a footer flag that subclasses count as an extra row,
 * a content view that popups anchor to, a way to mark an item seen, and a helper for corner
 * rounding.
 */
package com.norrovel.dating.connection.adapter;

import android.view.View;

import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class ConnectionBaseAdapter<T> extends BaseAdapter<T> {
    protected boolean hasBottom;

    protected View mContentView;

    public ConnectionBaseAdapter(List<T> data) {
        super(data);
    }

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }


    public void setContentView(View mContentView) {
        this.mContentView = mContentView;
    }


    /**
     * Only UserProfileItemBean items are marked seen. Other item types are left as they are, but
     * the list is still refreshed.
     */
    public void hidePoint(int position) {
        T object = getData().get(position);
        if(object instanceof UserProfileItemBean){
            ((UserProfileItemBean) object).setSeen(true);
        }
        notifyDataSetChanged();
    }

    public RoundingParams getRoundingParams(SimpleDraweeView imageView) {
        // Sets a 23dp corner radius on the hierarchy's current rounding params and returns them,
        // so those params must already exist.
        RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
        roundingParams.setCornersRadius(ScreenUtils.dip2px( App.getInstance(), 23) );
        return roundingParams;
    }
}
