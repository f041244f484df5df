/*
 * Resizes each icon to its content before the parent class shows it, and keeps the operate view
 * hidden. The gold, income and photo icons follow the same pattern: the icon's layout params are
 * set to WRAP_CONTENT in both directions, then the parent method runs with the same arguments.
 * Both operate hooks set the passed view to GONE, so this adapter never makes that view visible
 * whichever hook the parent calls.
 */
package com.norrovel.dating.connection.adapter.aquarius;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class ConnectionAdapterAquarius extends ConnectionAdapter {


    public ConnectionAdapterAquarius(Context context, List<UserProfileItemBean> data) {
        super(context, data);
    }

    @Override
    public void showGoldIcon(ConnectionItemViewHolder itemViewHolder, UserProfileItemBean userProfileItemBean) {
        // 始终显示真实宽高
        itemViewHolder.ivGold.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        itemViewHolder.ivGold.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The size is set before delegating, so the parent's logic runs on a view already sized to
        // its content; any layout params the parent sets itself override these.
        super.showGoldIcon(itemViewHolder, userProfileItemBean);
    }

    @Override
    public void showIncomeIcon(ConnectionItemViewHolder itemViewHolder, UserProfileItemBean userProfileItemBean) {
        // 始终显示真实宽高
        itemViewHolder.ivVerify.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        itemViewHolder.ivVerify.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.showIncomeIcon(itemViewHolder, userProfileItemBean);
    }

    @Override
    public void showPhotoIcon(ConnectionItemViewHolder itemViewHolder, UserProfileItemBean userProfileItemBean) {
        // 始终显示真实宽高
        itemViewHolder.ivPhoto.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        itemViewHolder.ivPhoto.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.showPhotoIcon(itemViewHolder, userProfileItemBean);
    }

    @Override
    public void hidelnlOperate(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void showlnlOperate(View view) {
        // Sets GONE exactly like the hide hook, so the operate view stays hidden in this adapter.
        view.setVisibility(View.GONE);
    }
}
