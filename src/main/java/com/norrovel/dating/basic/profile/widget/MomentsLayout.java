/*
 * Profile section that fetches a page of activity items for the profile's user and shows them in a
 * horizontal list. getMomentsPicture stores the profile and activity-type list, then reloads
 * through initData. A tap on the section or on any item opens MomentsActivity for that user and
 * type list. On one's own profile the section starts visible. On another user's profile it stays
 * hidden until a non-empty response arrives, and a request error hides it in both cases. The
 * request filter comes from the cached moments filter, with gender taken from the current user.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.MomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class MomentsLayout extends BaseLayout implements MomentsAdapter.OnClickEventListener {

    @BindViewById
    private LinearLayout llMoments;
    @BindViewById
    private RecyclerView rvComments;
    @BindViewById
    private TextView tvNewNotice;

    /**
     * Comma-separated activity type ids in the format that activityType carries.
     * MY_PROFILE_ACTIVITY_TYPE without 47 equals the string assigned at the luxury check below.
     */
    public static final String USER_PROFILE_ACTIVITY_TYPE = "2,53,21";
    public static final String MY_PROFILE_ACTIVITY_TYPE = "2,11,12,21,31,46,47,53";

    private MomentsAdapter mMomentsAdapter;
    /**
     * Created on the first load, then cleared and refilled on each later load before being handed
     * to a new adapter.
     */
    private LinkedList<ActivityItemBean> momentBeanList;
    /**
     * Stays null until getMomentsPicture sets it, unless the own-profile override below replaces
     * it.
     */
    private String activityType;
    /**
     * offset (8) and pageNum (0) are passed to the request unchanged; this class never advances
     * pageNum.
     */
    private int offset = 8;
    private int pageNum = 0;

    public MomentsLayout(@NonNull Context context) {
        this(context, null);
    }

    public MomentsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_moments, null, false);
    }

    @Override
    protected void initUI() {
        updateView();
        showMomentNoticeCount();
    }

    @Override
    protected void initData() {
        initMomentsList();
    }

    /**
     * Each call replaces the bean and type list and sends a new request.
     */
    public void getMomentsPicture(UserProfileBean userProfileBean, String activityType) {
        this.userProfileBean = userProfileBean;
        this.activityType = activityType;
        initData();
    }

    /**
     * With a null profile bean nothing is fetched and the list is left untouched.
     */
    private void initMomentsList() {
        if (userProfileBean != null) {
            if (momentBeanList != null) {
                momentBeanList.clear();
            } else {
                momentBeanList = new LinkedList<>();
            }
            // Without luxury show support, own moments leave out type 47
            if (isMyProfile() && !ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                activityType = "2,11,12,21,31,46,53";
            }
            // Sends the user id, the type list, an empty string, 4, pageNum, offset and the filter
            // from getFilter(); the call runs asynchronously and its result arrives in the
            // callback.
            final Call<ActivityBean> momentsCall = RestClient.getMoments(userProfileBean.getAccount().getUsr_id(), activityType, "", 4, pageNum, offset, getFilter());
            momentsCall.enqueue(new CustomCallBack<ActivityBean>() {
                @Override
                public void onSuccess(final Call<ActivityBean> call, final ActivityBean response) {
                    // Assumes a non-null response. Each non-empty result builds a fresh adapter
                    // and layout manager over the shared list.
                    final List<ActivityItemBean> res = response.getRes();
                    if (res != null && res.size() > 0) {
                        llMoments.setVisibility(VISIBLE);
                        momentBeanList.addAll(res);
                        mMomentsAdapter = new MomentsAdapter(mContext, momentBeanList);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvComments.setLayoutManager(linearLayoutManager);
                        rvComments.setAdapter(mMomentsAdapter);
                        mMomentsAdapter.setListener(MomentsLayout.this);
                    } else {
                        // An empty result hides the section only on another user's profile; on
                        // one's own profile it keeps whatever visibility it had.
                        if (!isMyProfile()) {
                            llMoments.setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Errors hide the section even on one's own profile.
                    llMoments.setVisibility(GONE);
                }
            });
        }
    }

    public void updateView() {
        if (isOwnProfile) {
            initMyProfileView();
        } else {
            initUserProfileView();
        }
    }

    private void initUserProfileView() {
        llMoments.setVisibility(View.GONE);
    }

    private void initMyProfileView() {
        llMoments.setVisibility(VISIBLE);
    }

    @OnClickEvent(ids = "llMoments")
    public void onClickEvent(View view) {
        if (view.getId() == R.id.llMoments) {
            showAllMoments();
        }
    }

    /**
     * Both branches pass the user id and the type list with FLAG_ACTIVITY_NEW_TASK; one's own
     * profile also adds EXTRA_FROM_ME = 2.
     */
    private void showAllMoments() {
        if (isMyProfile()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
            bundle.putInt("EXTRA_FROM_ME", 2);
            bundle.putString("activity_type", activityType);
            ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("activity_type", activityType);
            bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        showAllMoments();
    }

    /**
     * Uses the current user's about-section match gender, or the account-level match gender when
     * that is empty. It sets this on the object returned by CacheUtils and returns that same
     * reference.
     */
    protected MomentsFilterBean getFilter() {
        final UserProfileAboutBean aboutBean = App.getCurrentUser().getComplete_profile_info().getAbout();
        final String gender;
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            gender = aboutBean.getMatch_gender();
        } else {
            gender = App.getCurrentUser().getMatch_gender();
        }
        MomentsFilterBean mMomentsFilter = CacheUtils.getInstance().getMomentsFilterBean();
        mMomentsFilter.setGender(gender);
        return mMomentsFilter;
    }

    /**
     * For one's own profile the count comes from the cached notice bean, and the badge is then
     * made visible whatever the count is.
     */
    public void showMomentNoticeCount() {
        if (isOwnProfile) {
            int moment_new_notification_count = App.getInstance().cache_noticeBean.getMoment_new_notification_count();
            showRedPointNum(tvNewNotice, moment_new_notification_count);
            tvNewNotice.setVisibility(VISIBLE);
        } else {
            tvNewNotice.setVisibility(GONE);
        }
    }
}
