/*
 * Shows the detailed section of the user's own profile through one bound DetailLayoutAquarius. The
 * bean can be set before or after the view is bound, and setUserProfileBean and viewCreated both
 * call initData, which hands it on once the layout exists. The fragment is on the event bus from
 * onAttach to onDetach. Each UpdateMyProfileDetailEvent updates the shown detail and about values
 * and toasts any error message the event carries.
 */
package com.norrovel.dating.basic.profile.fragment.aqua;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.aquarius.DetailLayoutAquarius;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailFragmentAquarius extends BaseFragment {
    @BindViewById
    private DetailLayoutAquarius mDetailLayout;

    /**
     * Set only through setUserProfileBean and passed through to the layout unchanged.
     */
    private UserProfileBean mUserProfileBean;

    public static DetailFragmentAquarius newInstance() {
        DetailFragmentAquarius detailLayoutAquarius = new DetailFragmentAquarius();
        return detailLayoutAquarius;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregistration in onDetach, so the subscription covers the whole time the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile_detailaqua, container, false);
        return view;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        mUserProfileBean = userProfileBean;
        initData();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    public void initData() {
        if (mDetailLayout != null) {
            // The bean is passed on even when it is still null; only the bound layout is checked.
            mDetailLayout.setUserProfileBean(mUserProfileBean);
        }
    }

    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent detailEvent) {
        if (detailEvent != null) {
            // The detail and about values from the event are applied together in one call.
            mDetailLayout.changeProfileShow(detailEvent.detail, detailEvent.about);
            // TextUtils.isEmpty covers both null and empty, so an event without an error message
            // shows no toast.
            if (!TextUtils.isEmpty(detailEvent.errMsg)) {
                ToastUtils.textToast(mContext, detailEvent.errMsg);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


}
