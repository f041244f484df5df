/*
 * Shows the signed-in user's own profile fields (birthday, gender) and match preferences (seeking
 * gender, age range, looking-for, weight, distance, nearby sort order), and sends edits to the
 * server. initUI fills the views and a working MyProfileEditBean from App.getCurrentUser() and
 * CacheUtils, then snapshots that bean. Pickers opened from onClick write into the working bean,
 * and Save compares it with the snapshot to build a parameter map of changed fields only.
 * updateProfile posts the map through RestClient; on success it saves the user, stores the sort
 * choice, posts an UpdateMyProfileEvent and closes the screen. Distance and sort order are kept
 * only in CacheUtils and never go into the request.
 */
package com.norrovel.dating.browse.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 编辑个人资料
 */
@BindLayoutById(layoutId = "activity_edit_profile")
public class EditProfileActivity extends ToolbarActivity {

    @BindViewById(id = "relativelayout_my_age")
    private RelativeLayout mRelativeLayoutMyAge;
    @BindViewById
    private BeautyTextView btvWeight;
    @BindViewById
    private BeautyTextView btvLookingFor;
    @BindViewById
    private BeautyTextView btvGender;
    @BindViewById
    private BeautyTextView btvAge;
    @BindViewById
    private BeautyTextView btvDistancePreference;
    @BindViewById
    private LinearLayout ll_content;
    @BindViewById
    private TextView tv_profile;

    /**
     * Shared singleton whose pickers each hold a mutable selected key. This screen sets selected
     * before calling getData so labels show the user's values, and because the manager is a
     * singleton, those selections outlive this activity.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @BindViewById(id = "relativelayout_relationship")
    private RelativeLayout mRelativeLayoutRelationship;
    @BindViewById(id = "relativelayout_region")
    private RelativeLayout mRelativeLayoutRegion;
    @BindViewById(id = "textview_region_text")
    private TextView mTextviewRegion;
    @BindViewById(id = "relativelayout_my_gender")
    private BeautyTextView mRelativeLayoutGender;
    @BindViewById(id = "textview_my_age_text")
    private TextView mTextViewMyAge;
    @BindViewById(id = "textview_relationship_text")
    private TextView mTextViewRelationship;

    @BindViewById
    private TextView tvCancel;
    @BindViewById
    private TextView tvSave;
    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;
    /**
     * Working copy that the pickers edit. getMyProfileEditBean creates it lazily, so code that
     * reads the field directly must run after one of those calls.
     */
    private MyProfileEditBean myProfileEditBean;
    /**
     * Snapshot taken once in initUI after the views are filled. updateDifferentOption sends only
     * fields whose value differs from it.
     */
    private MyProfileEditBean tempMyProfileEditBean;

    @BindViewById(id = "progressCombineView")
    private ProgressCombineView loadingView;
    private boolean isGenderNone = true;
    @BindViewById
    private RecyclerView rv_list;

    /**
     * Progress dialog shown while an update request runs. closeLoadingDialog cancels it and clears
     * the field.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Most recent update request; each updateProfile call replaces it.
     */
    private Call call;
    /**
     * Most recent profile fetch started by requestUserProfileBean.
     */
    private Call profileCall;
    /**
     * Sort key read from the cache when the list is built. After a successful save it is compared
     * with the adapter's selection, so the cache is written only when the choice changed.
     */
    private int oldSort;
    private NearyBySortAdapter nearyBySortAdapter;
    private LocationDialogManager locationDialogManager;

    /**
     * Label of the gender last picked, shown in the gender row.
     */
    private String tempGender;

    @Override
    protected void initTopBar() {
        // The layout has its own cancel, save and title views, so the inherited toolbar is hidden.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // onDestroy undoes this registration. While registered, checkNetState receives
        // NetworkChangeEvent posts.
        EventUtils.registerEventBus(this);
        // Both init calls must run before the snapshot below because they fill the working bean. A
        // snapshot taken earlier would hold none of these values, so every filled field would
        // count as changed on Save.
        initMyProfileView();
        initLookForView();
        initSort();
        tempMyProfileEditBean = new MyProfileEditBean();
        // If the copy throws, only the stack trace is printed and the screen continues with
        // whatever the snapshot holds.
        try {
            Utils.copyPropertysWithoutNull(tempMyProfileEditBean, myProfileEditBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These rows are hidden after the init calls, which can make the relationship row visible.
        // This order keeps them hidden no matter what the resource flags say.
        mRelativeLayoutMyAge.setBackground(null);
        mRelativeLayoutRelationship.setVisibility(View.GONE);
        mRelativeLayoutRegion.setVisibility(View.GONE);
        btvWeight.setVisibility(View.GONE);
        btvLookingFor.setVisibility(View.GONE);
        btvAge.setBackgroundType(2);
    }

    /**
     * Builds the nearby sort list with three fixed options keyed 1, 2 and 4. The adapter's
     * selection starts at the cached sort, and only a successful updateProfile writes a new choice
     * back.
     */
    private void initSort() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.color.list_divider_default_color));
        ArrayList<NearBySortItemBean> arrayList = new ArrayList<>();
        NearBySortItemBean bySortItemBean = new NearBySortItemBean();
        bySortItemBean.setKey(1);
        bySortItemBean.setValue("Distance");
        arrayList.add(bySortItemBean);
        NearBySortItemBean bySortItemBean1 = new NearBySortItemBean();
        bySortItemBean1.setKey(2);
        bySortItemBean1.setValue("Newest first_GOLD");
        arrayList.add(bySortItemBean1);
        NearBySortItemBean bySortItemBean2 = new NearBySortItemBean();
        bySortItemBean2.setKey(4);
        bySortItemBean2.setValue("Online first_GOLD");
        arrayList.add(bySortItemBean2);
        nearyBySortAdapter = new NearyBySortAdapter(mContext, arrayList);
        rv_list.setAdapter(nearyBySortAdapter);
        oldSort = CacheUtils.getInstance().getNearBySort();
        nearyBySortAdapter.setSelected_key(oldSort);
    }

    /**
     * Fetches the current user's full profile and redraws both sections on success. When the
     * luxury display flag is set, album type "9" is also passed. showLoading decides whether the
     * full-screen loading and retry views are used, and retries always pass true.
     */
    private void requestUserProfileBean(final boolean showLoading) {

        if (showLoading) {
            loadingView.showLoading();
        }
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] albumType = {"9"};
            profileCall = RestClient.getUserProfile(getCurrentUser().getUsr_id(), albumType);
        } else {
            profileCall = RestClient.getUserProfile(getCurrentUser().getUsr_id());
        }

        profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                // The fetched bean replaces the stored profile info before the two init calls read
                // it back from App.getCurrentUser().
                loadingView.showContent();
                //保存用户信息
                App.getCurrentUser().setComplete_profile_info(userBean);
                initMyProfileView();
                initLookForView();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Without showLoading, a failed fetch leaves the current content in place and
                // shows no retry view.
                super.onFailure(call, t);
                if (showLoading) {
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            requestUserProfileBean(true);
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);

            }

            @Override
            public void onError(BaseBean errorBean) {
                // Server-side errors show the returned message as a toast before the optional
                // retry view.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if (showLoading) {
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            requestUserProfileBean(true);
                        }
                    });
                }
            }
        });

    }

    //looking for 初始化
    private void initLookForView() {
        // The whole section is skipped when there is no current user. The getAbout() call relies
        // on initMyProfileView having already replaced a missing profile with empty beans.
        if (App.getCurrentUser() != null) {
            UserProfileAboutBean aboutBean = App.getCurrentUser().getComplete_profile_info().getAbout();
            initMatchGender(aboutBean);

            //年龄段初始化
            getMyProfileEditBean().setMatch_gender(aboutBean.getMatch_gender());
            // Missing or non-numeric bounds start at 0 and are then clamped. Take
            // age_picker_min_age as 18 and interval_age as 5: "abc" and "30" display as 18-30,
            // while "abc" and "20" display as 18-23, because 20 is below 18+5.
            int minAge = 0;
            int maxAge = 0;
            if (StringUtils.isNumeric(aboutBean.getMatch_age_min())) {
                minAge = Integer.parseInt(aboutBean.getMatch_age_min());
            }

            if (StringUtils.isNumeric(aboutBean.getMatch_age_max())) {
                maxAge = Integer.parseInt(aboutBean.getMatch_age_max());
            }
            //设置最小的模版年龄大小
            if (minAge < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            }
            //比较最大年龄
            if (maxAge < ViewUtils.getInteger(R.integer.interval_age) + minAge) {
                maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
            }
            String age = minAge + "-" + maxAge;
            btvAge.showContent(age, false);
            // The bean keeps the raw server strings, not the clamped numbers. The snapshot holds
            // the same raw strings, so leaving the range untouched sends nothing for it on Save.
            getMyProfileEditBean().setMatch_age_min(aboutBean.getMatch_age_min());
            getMyProfileEditBean().setMatch_age_max(aboutBean.getMatch_age_max());

            //寻求男友/女盆友
            String lookingFor = aboutBean.getLooking_for();

            // Empty, "0" and "65312" leave the looking-for label as it is. "65535" is swapped for
            // "71" before it becomes the picker selection.
            if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {
                if (lookingFor.equals("65535")) {
                    lookingFor = "71";
                }
                mMustacheManager.getLookingFor().selected = lookingFor;
                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
            }
            // initWeight and initDistance can both set the looking-for row's background type.
            // initDistance runs last, so its choice wins.
            initWeight(aboutBean);

            initDistance();
        }

    }

    private void initDistance() {
        boolean appSupportDistance;
        // Distance is shown only when both resource flags are true.
        if (ViewUtils.getBoolean(R.bool.app_support_distance) && ViewUtils.getBoolean(R.bool.app_support_distance_in_near_by)) {
            appSupportDistance = true;
        } else {
            appSupportDistance = false;
        }
        if (appSupportDistance) {
            // The selection comes from the per-user distance cache rather than the profile. This
            // matches updateDifferentOption, which writes distance only to that cache.
            mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = CacheUtils.getInstance().getNeatByDiatance(getCurrentUser().getUsr_id());
            String distanceContent = mMustacheManager.getDistanceFilterWithoutAnyDistance().getData();
            //距离
            btvDistancePreference.setVisibility(View.VISIBLE);
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            // An empty label or the default placeholder string is shown as a blank value.
            if (TextUtils.isEmpty(distanceContent) || distanceContent.equals(dataDefaultStr)) {
                btvDistancePreference.showContent("", false);
            } else {
                btvDistancePreference.showContent(distanceContent, false);
            }
            btvLookingFor.setBackgroundType(5);
        } else {
            btvDistancePreference.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * Fills the own-profile rows and the working bean from the current user and the local location
     * data.
     */
    private void initMyProfileView() {


        if (App.getCurrentUser() != null) {
            UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
            // A missing profile is replaced by empty about and account beans stored on the user.
            // Later getAbout() and getAccount() calls, here and in initLookForView, then find
            // objects.
            if (userProfileBean == null) {
                userProfileBean = new UserProfileBean();
                userProfileBean.setAbout(new UserProfileAboutBean());
                userProfileBean.setAccount(new UserProfileAccountBean());
                getCurrentUser().setComplete_profile_info(userProfileBean);
            }
            LocationDao locationDao = new LocationDao(this);

            // Birth date parts are stored as strings on the user and parsed with Integer.parseInt.
            // A null or non-numeric part throws NumberFormatException and stops the rest of this
            // setup.
            String birthdayText = StringUtils.catBirthdayText(Integer.parseInt(getCurrentUser().getAge_year()), Integer.parseInt(getCurrentUser().getAge_month()), Integer.parseInt(getCurrentUser().getAge_day()), null);
            mTextViewMyAge.setText(birthdayText);
            getMyProfileEditBean().setAge_year(Integer.parseInt(getCurrentUser().getAge_year()));
            getMyProfileEditBean().setAge_month(Integer.parseInt(getCurrentUser().getAge_month()));
            getMyProfileEditBean().setAge_day(Integer.parseInt(getCurrentUser().getAge_day()));
            getMyProfileEditBean().setRelationship_status(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status());
            getMyProfileEditBean().setGender(getCurrentUser().getGender());
            getMyProfileEditBean().setDistance(CacheUtils.getInstance().getNeatByDiatance(getCurrentUser().getUsr_id()));

            String relationshipText = MustacheManager.getInstance().getRelationshipStatus().getData(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status(), "");
            // An empty relationship label falls back to the default placeholder string.
            if (TextUtils.isEmpty(relationshipText)) {
                relationshipText = getString(R.string.mustache_data_default_value);
            }
            mTextViewRelationship.setText(relationshipText);

            // The region text prefers the state name. The country lookup runs only when no state
            // name was found, so at most one of state and country is non-empty here.
            String state = "";
            if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getState())) {
                MustacheBean mustachebean = locationDao.queryStateByID(getCurrentUser().getState());
                if (mustachebean != null) {
                    state = mustachebean.getValue();
                }
            }
            String country = "";
            if (getCurrentUser() != null && TextUtils.isEmpty(state) && !TextUtils.isEmpty(getCurrentUser().getCountry())) {
                MustacheBean mustachebean = locationDao.queryCountryByID(getCurrentUser().getCountry());
                if (mustachebean != null) {
                    country = mustachebean.getValue();
                }
            }

            // The field is read directly here; it is not null because the getMyProfileEditBean()
            // calls above have already created it.
            LocationBean locationBean = myProfileEditBean.getLocationBean();
            locationBean.setCountry(getCurrentUser().getCountry());
            // A country id missing from the local location data leaves the country name empty.
            MustacheBean countryBean = locationDao.queryCountryByID(getCurrentUser().getCountry());
            locationBean.setCountry_name(countryBean != null ? countryBean.getValue() : "");
            locationBean.setState(getCurrentUser().getState());
            locationBean.setState_name(getCurrentUser().getState_name());
            locationBean.setCity(getCurrentUser().getCity());
            locationBean.setCity_name(getCurrentUser().getComplete_profile_info().getAccount().getCity());
            locationBean.setZip_code(getCurrentUser().getZip());
            locationBean.setState_short_name(App.getCurrentUser().getState_short_name());
            myProfileEditBean.setLocationBean(locationBean);
            // The short state name is preferred over the full state name for display.
            mTextviewRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name()));
            if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
                mRelativeLayoutRelationship.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayoutRelationship.setVisibility(View.GONE);
            }
            // The gender row shows the label for the user's gender key, and that key becomes the
            // picker's starting selection.
            mRelativeLayoutGender.showContent(mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), ""), false);
            mMustacheManager.getGender().selected = App.getCurrentUser().getGender();
        }
    }

    /**
     * Creates the working bean on first use, so callers never get null.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    /**
     * Passes the about bean to SearchHistoryStore first. An empty match gender clears the picker
     * selection and shows the No_preference text. When can_click_seek is false, the content block
     * and the profile heading are hidden and the seeking row ignores clicks.
     */
    private void initMatchGender(UserProfileAboutBean aboutBean) {

        SearchHistoryStore.setSeekProfileFilter(aboutBean);
        //seeking for
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String matchGender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = matchGender;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(ViewUtils.getString(R.string.No_preference), false);
        }

        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            ll_content.setVisibility(View.GONE);
            tv_profile.setVisibility(View.GONE);
            btvGender.setEnableClick(false);
        }
    }

    /**
     * With weight supported and both bounds present, the label is built from the parsed bounds; a
     * non-numeric bound throws NumberFormatException. Otherwise the Please_ask_me text is shown.
     * Without weight support, the row is hidden.
     */
    private void initWeight(UserProfileAboutBean aboutBean) {
        boolean appSupportWeight = ViewUtils.getBoolean(R.bool.app_support_weight);
        if (appSupportWeight) {
            String maxWeight = aboutBean.getMatch_weight_max();
            String minWeight = aboutBean.getMatch_weight_min();
            if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)), false);
            } else {
                btvWeight.showContent(ViewUtils.getString(R.string.Please_ask_me), false);
            }
        } else {
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * Bounds 120 and 200 give "120 lb - 200 lb". A minimum equal to twice weight_picker_min_weight
     * gets " or below" added, and a maximum equal to twice weight_picker_max_weight gets " or
     * above".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        if (minWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) * 2) {
            minWeightStr = minWeight + " lb or below";
        }
        if (maxWeight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) * 2) {
            maxWeightStr = maxWeight + " lb or above";
        }
        String weight = minWeightStr + " - " + maxWeightStr;
        return weight;
    }

    /**
     * Handles every listed click id. Rapid repeat clicks are dropped by ViewUtils.isFastClick
     * before any dialog opens.
     */
    @Override
    @OnClickEvent(ids = {"relativelayout_relationship", "imgbutton_ok", "relativelayout_my_age",
            "relativelayout_region", "relativelayout_my_gender", "imgbutton_back", "imgbutton_ok", "btvGender",
            "btvAge", "btvLookingFor", "btvWeight", "tvCancel", "tvSave", "btvDistancePreference", "btnReset"})
    public void onClick(View v) {
        int i = v.getId();
        final UserProfileAboutBean aboutBean = getCurrentUser().getComplete_profile_info().getAbout();

        if (ViewUtils.isFastClick()) {
            return;
        }
        if (i == R.id.relativelayout_my_age) {
            // The bean stores months 1-12, but the date picker uses 0-11. A stored March (3) is
            // therefore passed as 2, and the listener adds 1 back.
            int mYear = getMyProfileEditBean().getAge_year();
            int mMonth = getMyProfileEditBean().getAge_month() - 1;
            int mDay = getMyProfileEditBean().getAge_day();
            DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear + 1);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                    // When the computed age is not positive, the age text is cleared, but the date
                    // and age are still stored in the bean.
                    if (age > 0) {
                        mTextViewMyAge.setText(StringUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null));
                    } else {
                        mTextViewMyAge.setText("");
                    }
                    getMyProfileEditBean().setAge(age);
                }
            }, mYear, mMonth, mDay);
            // The earliest allowed birth date is age_picker_max_age years back, less one second.
            // The latest is age_picker_min_age years back.
            dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(ViewUtils.getInteger(R.integer.age_picker_max_age)) - 1000L);
            dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(ViewUtils.getInteger(R.integer.age_picker_min_age)));
            dateDialog.show();
        } else if (i == R.id.relativelayout_my_gender) {
            mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {


                @Override
                public void back() {


                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    // The picker selection is set even when the key is empty. The bean and the
                    // label change only for a non-empty key.
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        getMyProfileEditBean().setGender(selectKeys);
                        tempGender = selectValues;
                        mRelativeLayoutGender.showContent(tempGender, false);
                    }
                }
            });
        } else if (i == R.id.btvGender) {
            aboutBean.getMatch_gender();
            // Opens a multi-select seeking dialog. The bean stores selectKeysTotal as a string
            // rather than the key list, and the label is rebuilt from the selection with
            // getData(1).
            mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.seeking, true, new OnMustacheDataPickedListener() {


                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    String[] selectValuesStr = selectValues.split(",");
                    String s = "";
                    if (selectValuesStr != null && selectValuesStr.length > 1) {

                        for (int i = 0; i < selectValuesStr.length; i++) {
                            s += selectValuesStr[i];
                            if (i != selectValuesStr.length - 1) {
                                s += ", ";
                            }
                        }

                    }
                    mMustacheManager.getMatchGender().selected = selectKeys;

                    btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);

                    getMyProfileEditBean().setMatch_gender(selectKeysTotal + "");
                }
            });
        } else if (i == R.id.btvAge) {
            // The picker starts at the stored range only when both bounds are non-empty. The
            // chosen bounds are written back as strings, which Save compares with the snapshot.
            String maxAge = getMyProfileEditBean().getMatch_age_max();
            final String minAge = getMyProfileEditBean().getMatch_age_min();
            AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
            dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
            dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
            if (!TextUtils.isEmpty(maxAge) && !TextUtils.isEmpty(minAge)) {
                dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(maxAge));
                dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(minAge));
            }
            dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(CustomAgePicker view, int minYear, int maxYear) {
                    String age = minYear + "-" + maxYear;
                    btvAge.showContent(age, false);
                    getMyProfileEditBean().setMatch_age_min(minYear + "");
                    getMyProfileEditBean().setMatch_age_max(maxYear + "");
                }

            });
            dialog.show();
        } else if (i == R.id.btvLookingFor) {
            // Unlike the other rows, a looking-for pick is sent at once through updateLookFor. If
            // that request succeeds, the screen closes.
            mMustacheManager.getLookingFor().showDataPickDialog(getSupportFragmentManager(), R.string.my_profile_looking_for, true, new OnMustacheDataPickedListener() {


                @Override
                public void back() {


                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getLookingFor().selected = selectKeys;

                    btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                    updateLookFor(selectKeysTotal + "");
                }
            });
        } else if (i == R.id.tvCancel) {
            // Cancel closes without sending a request. Values changed only in the working bean are
            // dropped.
            finish();
        } else if (i == R.id.tvSave) {
            // Save logs both beans, then sends only the fields that differ between them.
            Log.d("myProfileEdit", myProfileEditBean.toString());
            Log.d("myProfileEdit", tempMyProfileEditBean.toString());
            updateDifferentOption();

        } else if (i == R.id.btvDistancePreference) {
            aboutBean.getDistance();
            // The extra milesGoldKeys argument goes to the dialog. A pick updates the selection,
            // the label and the working bean; it reaches the cache only on Save.
            mMustacheManager.getDistanceFilterWithoutAnyDistance().showDataPickDialog(getSupportFragmentManager(), R.string.label_distance, false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = selectKeys;
                    btvDistancePreference.showContent(selectValues, false);
                    getMyProfileEditBean().setDistance(selectKeys);
                }

            }, mMustacheManager.getDistanceFilterWithoutAnyDistance().milesGoldKeys());
        }else if(i == R.id.btnReset){
            // 重置
            final int minAge = ViewUtils.getInteger(R.integer.default_age_picker_start_age);
            final int maxAge = ViewUtils.getInteger(R.integer.default_age_picker_end_age);
            String age = minAge + "-" + maxAge;
            btvAge.showContent(age, false);
            getMyProfileEditBean().setMatch_age_min(minAge + "");
            getMyProfileEditBean().setMatch_age_max(maxAge + "");

            mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = "-1";
            btvDistancePreference.showContent(mMustacheManager.getDistanceFilterWithoutAnyDistance().getData(), false);
            getMyProfileEditBean().setDistance("-1");
            updateDifferentOption();
        }
    }

    /**
     * Each changed value is written onto the current user before the request is sent, so the
     * in-memory user holds the edit whatever the response. For example, if only the gender
     * changed, the map holds just "gender". The request is sent even when the map is empty.
     */
    private void updateDifferentOption() {
        HashMap<String, Object> updateParams = new HashMap<>();
        if (!TextUtils.isEmpty(getMyProfileEditBean().getAge_year() + "") && !String.valueOf(getMyProfileEditBean().getAge_year()).equals(String.valueOf(tempMyProfileEditBean.getAge_year()))) {
            getCurrentUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
            updateParams.put("age_year", getMyProfileEditBean().getAge_year() + "");
        }
        if (!TextUtils.isEmpty(getMyProfileEditBean().getAge_month() + "") && !getMyProfileEditBean().getAge_month().equals(tempMyProfileEditBean.getAge_month())) {
            getCurrentUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
            updateParams.put("age_month", getMyProfileEditBean().getAge_month() + "");
        }
        if (!TextUtils.isEmpty(getMyProfileEditBean().getAge_day() + "") && !getMyProfileEditBean().getAge_day().equals(tempMyProfileEditBean.getAge_day())) {

            getCurrentUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
            updateParams.put("age_day", getMyProfileEditBean().getAge_day() + "");
        }
        if (!TextUtils.isEmpty(getMyProfileEditBean().getGender()) && !getMyProfileEditBean().getGender().equals(tempMyProfileEditBean.getGender())) {
            getCurrentUser().setGender(getMyProfileEditBean().getGender());
            updateParams.put("gender", getMyProfileEditBean().getGender());
        }
        if (!TextUtils.isEmpty(getMyProfileEditBean().getMatch_gender()) && !getMyProfileEditBean().getMatch_gender().equals(tempMyProfileEditBean.getMatch_gender())) {

            getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(getMyProfileEditBean().getMatch_gender());
            updateParams.put("match_gender", getMyProfileEditBean().getMatch_gender());
        }
        // The two age bounds are compared separately, so changing only the maximum sends only
        // match_age_max.
        if (!TextUtils.isEmpty(getMyProfileEditBean().getMatch_age_max()) && !getMyProfileEditBean().getMatch_age_max().equals(tempMyProfileEditBean.getMatch_age_max())) {
            getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(getMyProfileEditBean().getMatch_age_max());
            updateParams.put("match_age_max", getMyProfileEditBean().getMatch_age_max());
        }
        if (!TextUtils.isEmpty(getMyProfileEditBean().getMatch_age_min()) && !getMyProfileEditBean().getMatch_age_min().equals(tempMyProfileEditBean.getMatch_age_min())) {
            getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(getMyProfileEditBean().getMatch_age_min());
            updateParams.put("match_age_min", getMyProfileEditBean().getMatch_age_min());
        }
        // Distance is only cached per user and is never added to the request map.
        if (!TextUtils.isEmpty(getMyProfileEditBean().getDistance()) && !getMyProfileEditBean().getDistance().equals(tempMyProfileEditBean.getDistance())) {
            CacheUtils.getInstance().setNeatByDistance(getCurrentUser().getUsr_id(), getMyProfileEditBean().getDistance());
        }
        updateProfile(updateParams);
    }


    /**
     * Updates the about bean first, then sends the value under the key "relation".
     */
    private void updateLookFor(String value) {
        getCurrentUser().getComplete_profile_info().getAbout().setLooking_for(value);
        final HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("relation", value);
        updateProfile(updateParams);
    }

    /**
     * Stores both bounds on the about bean and sends both, with no comparison against the
     * snapshot.
     */
    private void updateMatchAge(String maxAge, String minAge) {
        getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(minAge);
        getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(maxAge);
        final HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("match_age_min", minAge);
        updateParams.put("match_age_max", maxAge);
        updateProfile(updateParams);
    }

    /**
     * Stores the value on the about bean and sends it as match_gender.
     */
    private void updateMatchGender(@NonNull String value) {
        getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(value);
        final HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("match_gender", value);
        updateProfile(updateParams);
    }

    /**
     * Sends the working bean's gender after copying it onto the current user.
     */
    private void updateGender() {
        getCurrentUser().setGender(getMyProfileEditBean().getGender());
        final HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * Sends all three birth date parts together, each converted to a string.
     */
    private void updateBirthday() {
        getCurrentUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getCurrentUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getCurrentUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        final HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", getMyProfileEditBean().getAge_year() + "");
        updateParams.put("age_month", getMyProfileEditBean().getAge_month() + "");
        updateParams.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(updateParams);
    }

    /**
     * Same request with no success callback.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Shows the progress dialog and replaces the call field. On success it saves the user, runs
     * the callback, caches a changed sort, posts the event and finishes, in that order. onFinish
     * closes the dialog whatever the outcome.
     */
    private void updateProfile(Map<String, Object> param, final UpdateProfileSuccessCallback callback) {

        openLoadingDialog();
        call = RestClient.updateProfile(param);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                saveUser();

                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                // The sort choice is cached only after the server accepts the update, so a failed
                // save leaves the old sort in place.
                if (oldSort != nearyBySortAdapter.getSelected_key()) {
                    CacheUtils.getInstance().setNearBySort(nearyBySortAdapter.getSelected_key());
                }
                // The same event with the "looking_for" key is posted whatever fields were sent.
                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The toast is chosen by current connectivity: network_offline when the device
                // reports a network, network_offline_msg when it does not.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }

            }
        });
    }

    private void openLoadingDialog() {
        // Each call creates a new dialog and overwrites the field.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The field is cleared only when the dialog was still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initUI.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Only events that report no network are handled. The toast then depends on what
        // NetworkUtil reports at that moment.
        if (!event.networkAvailable) {
            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                ToastUtils.textToastOnce(R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(R.string.network_offline_msg);
            }
        }
    }

    /**
     * When given, it is called after saveUser and before the screen finishes.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();
    }

}
