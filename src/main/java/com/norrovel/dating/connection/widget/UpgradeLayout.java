/*
 * A list layout built on UpgradeLockLayout that supplies the base class with its inflated layout,
 * recycler view, learn-more button and adapter. Pull-to-refresh stays off except during
 * refreshList, which turns it on, scrolls to the top and starts a refresh; onRefresh then ends the
 * animation two seconds later and turns pull-to-refresh off again. updateWinkState edits the base
 * class's profile list in place and redraws through the adapter.
 */
package com.norrovel.dating.connection.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.UpgradeLayoutAdapter;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.UpgradeLockLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * Desc: 带升级锁定提示的列表布局
 */
public class UpgradeLayout extends UpgradeLockLayout implements XRecyclerView.LoadingListener{

    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private TextView btnLearnMore;

    @Override
    protected View getContentView() {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // layout.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_upgrade_lock, this, true);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected TextView getLearnMoreView() {
        return btnLearnMore;
    }

    @Override
    protected UpgradeLockLayoutAdapter getAdapter() {
        // Each call builds a new adapter over the current profileItemList.
        UpgradeLayoutAdapter adapter = new UpgradeLayoutAdapter(mContext, profileItemList);

        return adapter;
    }

    public UpgradeLayout(@NonNull Context context){
        this(context, null);
    }

    public UpgradeLayout(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public UpgradeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr){
        super(context, attrs, defStyleAttr);

        // mRecyclerView is used right after the super constructor, so this relies on the views
        // already being bound by then. Both pull-refresh and load-more start disabled.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(this);

    }

    @Override
    public void setProfileList(List<UserProfileItemBean> userProfileList) {
        super.setProfileList(userProfileList);
    }

    @Override
    @OnClickEvent(ids = {"flUpgrade", "btnLearnMore"})
    public void onClick(View v){
        super.onClick(v);
    }

    public void updateWinkState(UserWinkEvent event){
        for(int i=0;i<profileItemList.size();i++){
            // Only the first item whose usr_id matches is updated; if nothing matches, the list
            // and adapter are left untouched.
            if(profileItemList.get(i).getUsr_id().equals(event.userId)){
                profileItemList.get(i).setIsWinked(event.winkState.intValue());
                // Redraws every row, not just the changed one.
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void refreshList(){
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.refresh();
    }

    /**
     * new Handler() posts to the looper of the thread that calls onRefresh, so the delayed end
     * runs on that same thread 2000 ms later.
     */
    @Override
    public void onRefresh() {
        // 延时结束刷新动画并重新关闭下拉刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.refreshComplete();
                mRecyclerView.setPullRefreshEnabled(false);
            }
        },2000);
    }

    /**
     * Left empty because the constructor disables load-more and nothing in this class turns it
     * back on.
     */
    @Override
    public void onLoadMore() {
    }
}
