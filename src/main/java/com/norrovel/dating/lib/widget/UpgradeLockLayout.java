/*
 * A list of members in which the first row opens that member's profile, while every other row, and
 * any view wired to this as click listener, opens the upgrade page. The constructor asks the
 * subclass for its content, list and adapter, binds annotated fields, and then connects the
 * adapter to a vertical list. setProfileList replaces the shared profileItemList that the adapter
 * and the row-click logic both read.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of members behind an upgrade lock: only the first row is open. Tapping the open row
 * shows that member's profile; tapping a locked row, the upgrade banner or "learn more" opens the
 * upgrade page. A subclass gives the content (inflated into this view), its list, its "learn
 * more" view and the adapter over profileItemList.
 */
public abstract class UpgradeLockLayout extends FrameLayout implements View.OnClickListener {
    protected Context mContext;
    /**
     * Owned by this view; setProfileList copies into it rather than keeping the caller's list.
     */
    protected List<UserProfileItemBean> profileItemList = new ArrayList<>();
    protected UpgradeLockLayoutAdapter adapter;

    /**
     * The abstract getters run from this constructor, before a subclass's field initializers and
     * constructor body. Their implementations must therefore not depend on subclass fields, and
     * getAdapter must not return null.
     */
    public UpgradeLockLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View contentView = getContentView();
        MasonViewUtils.getInstance(context).inject(this, contentView);
        adapter = getAdapter();
        adapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Only a row view tagged with Integer 0, and only while the list has an entry,
                // opens a profile. Any other tag, or none, goes to upgrade.
                if (tag instanceof Integer && (Integer) tag == 0 && !profileItemList.isEmpty()) {
                    IntentUtils.toUserProfile(mContext, profileItemList.get(0));
                } else {
                    openUpgrade();
                }
            }
        });
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    protected abstract View getContentView();

    protected abstract RecyclerView getRecyclerView();

    protected abstract TextView getLearnMoreView();

    protected abstract UpgradeLockLayoutAdapter getAdapter();

    public void setProfileList(List<UserProfileItemBean> userProfileList) {
        // A null list clears the rows; the adapter is notified either way.
        profileItemList.clear();
        if (userProfileList != null) {
            profileItemList.addAll(userProfileList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Whatever view has this layout set as its click listener (such as a banner) opens the
        // upgrade page.
        openUpgrade();
    }

    private void openUpgrade() {
        Bundle bundle = new Bundle();
        // The source key tells the upgrade page which entry point opened it.
        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LOCK_LAYOUT");
        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
    }
}
