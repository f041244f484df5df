/*
 * Shows the user's own profile on two pages, info and about, and refreshes it from the server.
 * initUI builds both fragments from the profile cached on the current user, wires them into the
 * pager and then requests the profile. On success the response is pushed into both fragments,
 * written back to the current user and saved. Other parts of the app are then told either by
 * starting RequestMyProfileService or by a posted event. The loading and error states of
 * ProgressCombineView follow the showLoading flag chosen for each request.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.AboutFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.DetailsFragmentVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_profile_info_virgo")
public class MyProfileInfoActivityVirgo extends ToolbarActivity {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private int type;
    /**
     * Stays false until the first successful response in this activity instance, and it decides
     * between starting RequestMyProfileService and posting RequestMyProfileSucessEvent.
     */
    private boolean isRequestMyProfileSuccess = false;

    private DetailsFragmentVirgo mDetailsFragment;
    private AboutFragmentVirgo mAboutFragment;

    private FragmentPagerAdapterVirgo mPagerAdapter;
    @BindViewById
    private FreezeViewPager mViewPager;
    private UserProfileBean userProfileBean;
    private boolean mShowLoading = true;
    private List<String> titles;
    private int tabIndex;

    @Override
    protected void initTopBar() {
        setToolBar(true);

    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getBoolean returns false for a missing key. So an intent that carries
                // extras but no showLoading entry turns the spinner off, while an intent with no
                // extras at all keeps the default true.
                mShowLoading = bundle.getBoolean("showLoading");
            }
        }
        // The fragments start from this cached profile, so content can show before the request
        // below finishes; onSuccess then swaps in the fresh one.
        userProfileBean = getCurrentUser().getComplete_profile_info();


        mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
        mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);

        mFragmentList.add(mDetailsFragment);
        mFragmentList.add(mAboutFragment);

        mPagerAdapter = new FragmentPagerAdapterVirgo(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        getTabLayout().setupWithViewPager(mViewPager);

        requestUserProfileBean(mShowLoading);
    }

    private void setToolBar(boolean isAdd) {
        mToolbar.setTitle("");
        setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.label_info));
        titles.add(ViewUtils.getString(R.string.label_about));
        List<ToolBarTab> mList = new ArrayList<>();
        mList.add(new ToolBarTab(R.string.label_info, tabIndex == 0));
        // tabIndex is never assigned in this class, so it keeps its default 0 and the info tab is
        // the one marked selected.
        mList.add(new ToolBarTab(R.string.label_about, tabIndex == 1));
        if (isAdd) {
            addTab(mList, Gravity.END);
            setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        getTabLayout().setSelectedTabIndicatorHeight(0);

        // Set the custom view for each of the two tabs
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        if (tab != null) tab.setCustomView(getTabCustomView(0));
        TabLayout.Tab tab1 = getTabLayout().getTabAt(1);
        if (tab1 != null) tab1.setCustomView(getTabCustomView(1));
    }

    /**
     * This view is used to replace the default tab item view.
     */
    public View getTabCustomView(int pos) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.tv_title);


        if (txtTitle != null) {
            txtTitle.setText(titles.get(pos));
        }

        return view;

    }

    /**
     * Filled in initUI as Details then About, the same order as the Info and About titles, so each
     * tab labels the right page.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();




    /**
     * A retry after an error always asks for the loading view, so a failed retry shows the error
     * view again.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> call;

        // The request carries one picture info type only when the boolean resource
        // app_support_luxury_show is true; otherwise the plain profile request is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] picInfoType = new String[1];
            picInfoType[0] = "9";
            call = RestClient.getUserProfile(getCurrentUser().getUsr_id(), picInfoType);
        } else {
            call = RestClient.getUserProfile(getCurrentUser().getUsr_id());
        }

        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean responseBody) {
                userProfileBean = responseBody;

                mDetailsFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);

                // isGuest arrives as a string, and parseInt throws on anything that is not a whole
                // number, so the server value must be numeric.
                getCurrentUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));

                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getCurrentUser().can_trial_subscription = responseBody.can_trial_subscription;
                // Gold status comes from the same field: an isGuest of "0" gives isGold true, and
                // any other value gives false.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);

                if (userProfileBean != null) {
                    // Pictures listed as deleted are flagged before the profile is cached, so
                    // later readers of the saved user see them as deleted.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    getCurrentUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                }
                mProgressCombineView.showContent();


                // The first success starts RequestMyProfileService. A later one in the same
                // activity, such as after a retry, posts RequestMyProfileSucessEvent with the new
                // profile instead.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    startService(new Intent(MyProfileInfoActivityVirgo.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // In a background refresh (showLoading false), a failure leaves the current
                // content on screen; in both cases a NetworkChangeEvent with false is posted.
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-side error shows its errmsg as a toast, and shows the error view only
                // when this request showed the loading view.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }
}
