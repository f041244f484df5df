/*
 * Shows and edits a user's match preferences (match gender, age range, relationship, weight range,
 * distance and free "about my match" text) held in a UserProfileBean. initData fills each row from
 * the bean's about section, using the shared MustacheManager to turn stored keys into labels.
 * Clicks go through onClickEvent to one picker per row. Most pickers write the choice at once to
 * the fragment's bean, to the current user's complete profile and to the row, then send it with
 * RestClient.updateProfile; on error or failure they write back the values captured when the
 * picker opened and post an UpdateMyProfileEvent. The about text instead updates only after the
 * server succeeds, and setUserProfileBean must have run before any row is clicked.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Keeps two copies of the preferences in step: mUserProfileBean for this screen and
 * App.getCurrentUser().getComplete_profile_info() for the rest of the app; every picker updates
 * and rolls back both.
 */
public class SeekingFragment extends BaseFragment {

    /**
     * Source of every row's content and the copy the pickers edit; it stays null until
     * setUserProfileBean is called.
     */
    private UserProfileBean mUserProfileBean;
    /**
     * Holds the progress dialog only while an about-text save is in flight; closeLoadingDialog
     * sets it back to null.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Obtained from getInstance, so the selected keys set here live on that manager; rows are
     * rendered by setting selected first and then reading getData.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Captured in createView and handed to each mustache picker's showDataPickDialog.
     */
    public FragmentManager mFragmentManager;
    /**
     * Activity captured in createView; used to build the age picker, the edit dialog and the
     * progress dialog.
     */
    private Context mContext;

    @BindViewById(id = "btvGender")
    private BeautyTextView btvGender;
    @BindViewById(id = "btvAge")
    private BeautyTextView btvAge;
    @BindViewById(id = "btvLookingFor")
    private BeautyTextView btvLookingFor;
    @BindViewById(id = "btvWeight")
    private BeautyTextView btvWeight;
    /**
     * Shown or hidden by initDistance depending on the app_support_distance flag.
     */
    @BindViewById
    private BeautyTextView btvDistancePreference;

    @BindViewById
    private View action_bar;
    @BindViewById
    private BeautifulEditItem beiAboutMatch;
    /**
     * Public slot typed by SeekingDialog's listener interface rather than the nested one declared
     * at the bottom of this class.
     */
    public SeekingDialog.OnDataSoughtListener mOnDataSoughtListener;


    /**
     * Takes no arguments bundle; the profile arrives later through setUserProfileBean.
     */
    public static SeekingFragment newInstance() {
        SeekingFragment seekingFragment = new SeekingFragment();
        return seekingFragment;
    }


    /**
     * Grabs the context and fragment manager before inflating, because the dialogs opened later
     * depend on both; the view is returned unattached so the base class can place it.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mFragmentManager = getFragmentManager();
        return inflater.inflate(R.layout.fragment_seeking_edit, container, false);
    }

    /**
     * Renders the rows once views are bound, covering the case where setUserProfileBean ran before
     * the view existed.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    /**
     * May be called before the view exists. initData touches bound views, so it runs here only
     * once they are bound, and is re-run from viewCreated.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        mUserProfileBean = userProfileBean;
        if (btvAge != null) {
            initData();
        }
    }

    /**
     * Does nothing while the bean is null; otherwise it assumes getAbout() is non-null and renders
     * every row in a fixed order.
     */
    private void initData() {
        if (mUserProfileBean != null) {
            UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();

            initMatchGender(aboutBean);

            // Only a complete pair of stored ages updates min_age and max_age; a non-numeric value
            // makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
                //设置上一次的显示的小年龄
                min_age = Integer.parseInt(aboutBean.getMatch_age_min());
                max_age = Integer.parseInt(aboutBean.getMatch_age_max());

                // Clamps the stored range into the picker's resource bounds; for example, with a
                // resource minimum of 18 and a stored minimum of 16, min_age becomes 18 while the
                // upper bound is checked separately.
                int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
                if (min_age < defaultMinAge) {
                    min_age = defaultMinAge;
                }
                if (max_age > defaultMaxAge) {
                    max_age = defaultMaxAge;
                }
            }
            // If no stored range was ever loaded, both int fields still hold their default 0, so
            // the row reads "0-0".
            String age = min_age + "-" + max_age;
            btvAge.showContentWithEmptyText(age, false);
            String lookingFor = aboutBean.getLooking_for();
            // Empty values, "0" and one further value leave the row untouched; one other value is
            // mapped to "79" before it is selected.
            if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {
                if (lookingFor.equals("65527")) {
                    lookingFor = "79";
                }
                // Selecting the key on the manager is what lets getData(1) return the matching
                // label for the row.
                mMustacheManager.getLookingFor().selected = lookingFor;
                btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
            }
            //添加体重
            initWeight(aboutBean);
            initDistance(aboutBean);

            initAboutMatch(aboutBean);
        }

    }

    /**
     * Shows the free-text row with its title, fills it only when the stored text is non-blank, and
     * hides its bottom divider.
     */
    private void initAboutMatch(UserProfileAboutBean aboutBean) {
        showBasicItem(beiAboutMatch, R.string.About_my_match, aboutBean.getAbout_my_match());
        beiAboutMatch.setShowIconTitleAndHideIConContent();
        beiAboutMatch.showBottomDivider(false);

    }

    /**
     * Leaves the existing content in place when the text is null or only whitespace; otherwise it
     * shows the trimmed text.
     */
    protected void showBasicItem(BeautifulEditItem itemView, int titleId, String itemContent) {
        itemView.setVisibility(View.VISIBLE);
        itemView.setTitle(titleId);
        // Trimming happens both in the blank check and in what is displayed, so "  hi " is shown
        // as "hi".
        if (itemContent != null && !TextUtils.isEmpty(itemContent.trim())) {
            itemView.setContent(itemContent.trim());
        }
    }

    //初始化matchgender：逻辑：可以设置时，显示正常值，禁止设置时，显示上一次的保存值
    private void initMatchGender(UserProfileAboutBean aboutBean) {
        //禁止设置
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            // When seeking is not editable, the about bean is overwritten with the current user's
            // match gender, so the row shows the last saved value instead of the bean's.
            aboutBean.setMatch_gender(App.getCurrentUser().getMatch_gender());
        }
        // A non-empty gender becomes the manager's selection and is shown through getData(1); an
        // empty one clears the selection and shows the No_preference text.
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String matchGender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = matchGender;
            btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContentWithEmptyText(ViewUtils.getString(R.string.No_preference), false);
        }
    }

    /**
     * With weight support on, a complete stored pair is formatted by getWeightBeautifulText and
     * any missing bound shows the ask-me label; with it off, the row is hidden.
     */
    private void initWeight(UserProfileAboutBean aboutBean) {
        boolean appSupportWeight = ViewUtils.getBoolean(R.bool.app_support_weight);
        if (appSupportWeight) {
            //显示weight
            String maxWeight = aboutBean.getMatch_weight_max();
            String minWeight = aboutBean.getMatch_weight_min();
            // Both bounds must be present; parseInt throws on non-numeric text.
            if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                btvWeight.showContentWithEmptyText(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)), false);
            } else {
                btvWeight.showContentWithEmptyText(ViewUtils.getString(R.string.label_ask_me), false);
            }
        } else {
            // Hiding the weight row gives the looking-for row background type 4, but initDistance
            // runs after this and sets its own type.
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * Runs after initWeight, so its setBackgroundType call decides the looking-for background:
     * when distance is supported it is always 5, whatever the weight flag.
     */
    private void initDistance(UserProfileAboutBean aboutBean) {
        boolean appSupportDistance = ViewUtils.getBoolean(R.bool.app_support_distance);
        if (appSupportDistance) {
            // The stored distance key is selected first, so getData() returns the label for that
            // key.
            mMustacheManager.getDistance().selected = aboutBean.getDistance();
            String distanceContent = mMustacheManager.getDistance().getData();
            btvDistancePreference.setVisibility(View.VISIBLE);
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            // An empty label or one equal to the mustache default string shows an empty row rather
            // than the default text.
            if (!TextUtils.isEmpty(distanceContent) && !distanceContent.equals(dataDefaultStr)) {
                btvDistancePreference.showContentWithEmptyText(distanceContent, false);
            } else {
                btvDistancePreference.showContentWithEmptyText("", false);
            }
            btvLookingFor.setBackgroundType(5);
        } else {
            btvDistancePreference.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * The click target is identified by view id; a single handler serves all six rows.
     */
    @OnClickEvent(ids = {"btvGender", "btvAge", "btvLookingFor", "btvWeight", "btvDistancePreference", "beiAboutMatch"})
    public void onClickEvent(View v) {
        // Dereferences the bean at once, so a click before setUserProfileBean throws
        // NullPointerException.
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        int id = v.getId();
        if (id == R.id.btvGender) {
            showGenderPickDialog(aboutBean);
        } else if (id == R.id.btvAge) {
            showAgePickDialog(aboutBean);
        } else if (id == R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (id == R.id.btvWeight) {
            showWeightPickDialog(aboutBean);
        } else if (id == R.id.btvDistancePreference) {
            showDistanceDialog(aboutBean);
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        }
    }

    /**
     * Cancels only a dialog that is still showing, and drops the reference only in that case.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Builds a new progress dialog on each call and replaces any reference already held.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Unlike the pickers, this flow updates the row and the bean only after the server reports
     * success.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        // Caps the editor at 2000 characters.
        editDialog.setLetterMaxCount(2000);
        // Prefills only non-empty text, so the hint stays visible for empty or null content.
        if (!"".equals(mUserProfileBean.getAbout().getAbout_my_match()) && mUserProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(mUserProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                // The text is trimmed and passed through deleteUselessEnter before sending, and
                // the same cleaned value is what gets displayed and stored on success.
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                Call<UserProfileBean> myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // The editor closes only on success; on error or failure it stays open
                        // with the typed text so the user can retry.
                        editDialog.cancel();
                        beiAboutMatch.setContent(content);
                        mUserProfileBean.getAbout().setAbout_my_match(content);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server-side rejection shows a fixed English toast and leaves the
                        // stored text as it was.
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // A transport failure shows the network toast before the progress dialog
                        // is dismissed.
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });

            }

        });
        editDialog.show();

    }

    /**
     * The distance key in effect when the picker opens is captured for rollback if the update
     * fails.
     */
    private void showDistanceDialog(final UserProfileAboutBean aboutBean) {
        final String distanceVal = aboutBean.getDistance();
        mMustacheManager.getDistance().showDataPickDialog(mFragmentManager, R.string.label_distance, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // The raw selected key string is sent here and stored in both profile copies, not
                // a summed total as in the gender and relationship pickers.
                mMustacheManager.getDistance().selected = selectKeys;
                btvDistancePreference.showContentWithEmptyText(selectValues, false);
                mUserProfileBean.getAbout().setDistance("" + selectKeys);
                App.getCurrentUser().getComplete_profile_info().getAbout().setDistance("" + selectKeys);
                // The request handle is kept in call5 and replaced on each pick.
                call5 = RestClient.updateProfile("distance", "" + selectKeys);
                call5.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // The rollback runs only when a current user exists; it restores the
                        // captured key in the manager, the row, both profile copies, and then
                        // posts the update event.
                        UserBean user = App.getCurrentUser();
                        if (user != null) {
                            mMustacheManager.getDistance().selected = distanceVal;
                            btvDistancePreference.showContentWithEmptyText(mMustacheManager.getDistance().getData(), false);
                            mUserProfileBean.getAbout().setDistance(distanceVal);
                            user.getComplete_profile_info().getAbout().setDistance("" + distanceVal);
                            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                        }

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        UserBean user = App.getCurrentUser();
                        if (user != null) {
                            mMustacheManager.getDistance().selected = distanceVal;
                            btvDistancePreference.showContentWithEmptyText(mMustacheManager.getDistance().getData(), false);
                            mUserProfileBean.getAbout().setDistance(distanceVal);
                            user.getComplete_profile_info().getAbout().setDistance("" + distanceVal);
                            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                        }
                    }
                });
            }

        }, mMustacheManager.getDistance().milesGoldKeys());

    }

    /**
     * Each field holds the most recent request for one preference (age, gender, relationship,
     * weight, distance in that order); a new pick overwrites it.
     */
    private Call call1;
    private Call call2;
    private Call call3;
    private Call call4;
    private Call call5;
    /**
     * Shared by initData and showAgePickDialog; they hold the last range loaded from the bean,
     * clamped to the picker bounds, and are not changed by a new pick.
     */
    private int min_age;
    private int max_age;

    /**
     * Multi-select picker: the manager keeps the selected key string, while the profile and server
     * receive selectKeysTotal as text.
     */
    private void showGenderPickDialog(final UserProfileAboutBean aboutBean) {
        // Captured before the picker opens, so rollback restores exactly the stored string,
        // including null or empty.
        final String matchGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(mFragmentManager, R.string.looking_for, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, final int selectKeysTotal) {
                String[] selectValuesStr = selectValues.split(",");
                if (selectValuesStr != null && selectValuesStr.length > 1) {
                    String s = "";
                    for (int i = 0; i < selectValuesStr.length; i++) {
                        s += selectValuesStr[i];
                        if (i != selectValuesStr.length - 1) {
                            s += ", ";
                        }
                    }
                }
                // Selecting the keys before calling getData(1) lets the row show the labels for
                // the new choice.
                mMustacheManager.getMatchGender().selected = selectKeys;
                btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
                // Prefixing with an empty string turns the int total into text, for example 3
                // becomes "3".
                mUserProfileBean.getAbout().setMatch_gender("" + selectKeysTotal);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender("" + selectKeysTotal);
                // Sent under the match_gender key with the same total stored locally.
                call2 = RestClient.updateProfile("match_gender", "" + selectKeysTotal);
                call2.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // A failure first shows the network toast, then restores the selection,
                        // the row, both profile copies, and posts the update event.
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error rolls back the same way as a failure but shows no toast.
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContentWithEmptyText(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });

            }
        });
    }

    /**
     * Builds an age picker bounded by the resource ages and preset to the clamped stored range.
     */
    private void showAgePickDialog(UserProfileAboutBean aboutBean) {
        AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        // The picker's start and end come from the same resources used for clamping, so the preset
        // values fall inside them.
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        // Recomputes min_age and max_age from the bean on each open, so after a successful pick
        // they follow the newly stored range the next time the picker opens.
        if (!TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())) {
            //设置上一次的显示的小年龄
            min_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_min());
            max_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_max());

            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < defaultMinAge) {
                min_age = defaultMinAge;
            }
            if (max_age > defaultMaxAge) {
                max_age = defaultMaxAge;
            }
        }
        // Without a complete stored range, the preset keeps whatever min_age and max_age already
        // hold, which can be 0 if nothing was loaded.
        dialog.mAgePicker.setCurrentHighAgeValue(max_age);
        dialog.mAgePicker.setCurrentLowAgeValue(min_age);
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, int minYear, int maxYear) {
                // The previous strings are read before the setters run, so the failure path can
                // restore them as they were.
                final String lastMinYear = mUserProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = mUserProfileBean.getAbout().getMatch_age_max();
                mUserProfileBean.getAbout().setMatch_age_min("" + minYear);
                mUserProfileBean.getAbout().setMatch_age_max("" + maxYear);

                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max("" + maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min("" + minYear);

                // The row shows the picked range at once, for example "25-40", before the request
                // returns.
                String age = minYear + "-" + maxYear;
                btvAge.showContentWithEmptyText(age, false);
                Map<String, Object> params = new HashMap<>();
                params.put("match_age_min", "" + minYear);
                params.put("match_age_max", "" + maxYear);
                // Both bounds go in one request as a parameter map, so they are accepted or rolled
                // back together.
                call1 = RestClient.updateProfile(params);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);

                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);

                        btvAge.showContentWithEmptyText(min_age + "-" + max_age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Restores from lastMinYear and lastMaxYear, and the row shows the range
                        // loaded when the dialog opened.
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);

                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);
                        btvAge.showContentWithEmptyText(min_age + "-" + max_age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Multi-select relationship picker; the stored and sent value is selectKeysTotal, while the
     * manager keeps the key string.
     */
    private void showLookingForPickDialog() {
        // Captured at open time for rollback; the rollback writes it back both as is and, for the
        // current user's copy, prefixed with an empty string.
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager, R.string.Relationship, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, final int selectKeysTotal) {

                mMustacheManager.getLookingFor().selected = selectKeys;
                btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
                // Stores the summed total as text, for example a total of 5 is stored as "5".
                mUserProfileBean.getAbout().setLooking_for("" + selectKeysTotal);

                App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for("" + selectKeysTotal);
                // The server key for this preference is relation.
                call3 = RestClient.updateProfile("relation", "" + selectKeysTotal);
                call3.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // On failure the network toast is shown, then the selection, row and both
                        // profile copies are restored and the update event is posted.
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContentWithEmptyText(mMustacheManager.getLookingFor().getData(1), false);
                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
    }

    /**
     * The picker works in units half the size of the stored values: stored bounds are halved
     * before they are preset.
     */
    private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
        // Both bounds are read when the dialog opens. They are reused by the rollback callbacks.
        final String maxWeight = aboutBean.getMatch_weight_max();
        final String minWeight = aboutBean.getMatch_weight_min();


        // Uses getContext() rather than the mContext captured in createView.
        WeightPickerDialog dialog = new WeightPickerDialog(getContext(), R.style.AppTheme_MustacheDialog);
        if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {//设置上一次的体重
            // Integer division halves the stored bound; for example, a stored max of "301" presets
            // the high value to 150.
            dialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight) / 2);
            dialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight) / 2);
        } else {
            // Without a complete stored pair, the picker opens at its resource maximum and
            // minimum.
            dialog.mWeigthPicker.setCurrentHighWeightValue(ViewUtils.getInteger(R.integer.weight_picker_max_weight));
            dialog.mWeigthPicker.setCurrentLowWeightValue(ViewUtils.getInteger(R.integer.weight_picker_min_weight));

        }

        dialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker weightPicker, final int minW, final int maxW) {

                // Values from the weight listener are already on the stored scale, so they are
                // sent and stored as they are.
                btvWeight.showContentWithEmptyText(getWeightBeautifulText(minW, maxW), false);
                // Both bounds are sent in one map, stored in both profile copies as text, and
                // shown before the response arrives.
                Map<String, Object> map = new HashMap<>();
                map.put("match_weight_min", "" + minW);
                map.put("match_weight_max", "" + maxW);
                mUserProfileBean.getAbout().setMatch_weight_max("" + maxW);
                mUserProfileBean.getAbout().setMatch_weight_min("" + minW);

                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max("" + maxW);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min("" + minW);
                call4 = RestClient.updateProfile(map);
                call4.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The rollback restores the stored data and the row. No network toast
                        // appears.
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);

                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        // Re-running initWeight redraws the row from the restored bounds,
                        // including the ask-me label when they were empty.
                        initWeight(mUserProfileBean.getAbout());
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error restores the same bounds captured at open time and posts
                        // the update event.
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);

                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        initWeight(mUserProfileBean.getAbout());
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Formats a stored range as "min lb - max lb", adding "or below" or "or above" when a bound
     * equals twice the picker's resource limit.
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        //重量小的情况下，显示below,最大的时候显示above
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        // The resource minimum is on the picker's half scale, so it is doubled before comparing;
        // for example, with a resource minimum of 50, a stored 100 yields "100 lb or below".
        if (minWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) * 2) {
            minWeightStr = minWeight + " lb or below";
        }
        // The same doubling applies to the maximum; with a resource maximum of 200, a stored 400
        // yields "400 lb or above".
        if (maxWeight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) * 2) {
            maxWeightStr = maxWeight + " lb or above";
        }
        String weight = minWeightStr + " - " + maxWeightStr;
        return weight;
    }

    /**
     * Chooses between two offline strings by network state: network_offline when a network is
     * reported available, otherwise network_offline_msg, each shown through textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
    }

    /**
     * Callback that receives a whole UserProfileBean.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean userProfileBean);
    }
}
