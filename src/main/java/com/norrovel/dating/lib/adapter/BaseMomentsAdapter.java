/*
 * Base for RecyclerView adapters that show a list of ActivityItemBean moments: it holds the
 * settings a subclass renders with, such as the list, owner profile id, page tag, layout id,
 * comment limit, header and footer flags, display flags and two click callbacks, each set through
 * a plain setter. It binds nothing itself, so creating, binding and counting rows are left to
 * subclasses. The view-type constants tell normal, footer and header rows apart, and the page-tag
 * constants tell the main page from a sub page.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMomentsAdapter extends RecyclerView.Adapter {
    /**
     * Row view types a subclass can return for a position.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_HEADER = 3;  //说明是带有Header的

    /**
     * Values for pageTag, chosen through setPageTag.
     */
    public static final int PAGE_TAG_MAIN = 1;
    public static final int PAGE_TAG_SUB = 2;

    protected int pageTag;//标志页面，见 PAGE_TAG_MAIN / PAGE_TAG_SUB
    protected onClickCurrentUserListener mOnClickCurrentUserListener;
    protected onClickBlockUserListener mOnclickBlockUserListener;
    protected Context mContext;
    /**
     * Stays -1 until setLayoutID is called.
     */
    protected int layoutID = -1;
    /**
     * Starts empty, so a subclass sees an empty list rather than null until setActivityList is
     * called.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<ActivityItemBean>();
    protected String profileID;  // 获取所有者ID

    /**
     * Stores the flag only; how it changes display is up to the subclass.
     */
    public void setProfileneedshowTime(boolean profileneedshowTime) {
        this.profileneedshowTime = profileneedshowTime;
    }

    protected boolean profileneedshowTime;
    protected int limitCommentCnt = 0;
    protected boolean ifNeedTitle = true;
    protected Toolbar toolbar;
    protected LayoutInflater layoutInflater;
    public String notificationId;
    protected boolean onlyNeedHeader;//只需要头部展示
    protected boolean isBlock;//是否屏蔽中
    public boolean isAvatar = true;
    /**
     * 显示的header
     */
    public View mHeaderView = null;

    /**
     * False by default, so no footer row unless setNeedFooter(true) is called.
     */
    protected boolean needFooter = false;

    /**
     * True by default; toggled through setShowRegion.
     */
    protected boolean showRegion = true;
    public boolean isUserProfile = false;
    public boolean isPreviewMyProfile = false;

    public boolean isNeedFooter() {
        return needFooter;
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
    }

    public void setmOnClickCurrentUserListener(onClickCurrentUserListener mOnClickCurrentUserListener) {
        this.mOnClickCurrentUserListener = mOnClickCurrentUserListener;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setPageTag(int pageTag) {
        this.pageTag = pageTag;
    }

    public void setLayoutID(int id) {
        layoutID = id;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up here, and
     * passing null replaces the empty default with null.
     */
    public void setActivityList(List<ActivityItemBean> actList) {
        activityList = actList;
    }

    public void setProfileID(String id) {
        profileID = id;
    }

    public void setLimitCommentCnt(int cnt) {
        limitCommentCnt = cnt;
    }

    public void setIfNeedTitle(boolean if_need_title) {
        ifNeedTitle = if_need_title;
    }

    public void setToolbar(Toolbar tbar) {
        toolbar = tbar;
    }

    public void setLayoutInflater(LayoutInflater linflater) {
        layoutInflater = linflater;
    }

    /**
     * Both listener fields are null until their setter is called, so any caller of them has to
     * allow for null.
     */
    public void setOnclickBlockUserListener(onClickBlockUserListener onclickBlockUserListener) {
        this.mOnclickBlockUserListener = onclickBlockUserListener;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setOnlyNeedHeader(boolean onlyNeedHeader) {
        this.onlyNeedHeader = onlyNeedHeader;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public boolean isShowRegion() {
        return showRegion;
    }

    public void setShowRegion(boolean showRegion) {
        this.showRegion = showRegion;
    }

    /**
     * Callback with no arguments; the adapter passes no item or position.
     */
    public interface onClickCurrentUserListener {
        void onClickCurrentUser();
    }

    public interface onClickBlockUserListener {
        void onClickBlockUser();
    }
}
