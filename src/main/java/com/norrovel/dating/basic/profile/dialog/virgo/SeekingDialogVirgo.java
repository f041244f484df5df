/*
 * Shows a full-screen dialog where the user edits match preferences: gender, age range,
 * relationship type, weight range and distance. The constructor seeds each label from the
 * profile's about bean, and each label click opens a picker. A pick updates the label, the
 * dialog's profile bean and the current user's cached profile at once, then sends one
 * updateProfile request. On request failure or error the saved old values are written back and an
 * UpdateMyProfileEvent is posted. Leaving through back, the back button or the ok button hands the
 * edited UserProfileBean to OnDataSoughtListener.
 */
package com.norrovel.dating.basic.profile.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
import com.norrovel.dating.lib.dialog.virgo.AgePickerDialogVirgo;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Edits the about section of the given UserProfileBean in place, so the caller's bean holds the
 * changes as soon as each pick is made, before the server answers.
 */
public class SeekingDialogVirgo extends Dialog {

    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;

    @BindViewById(id = "imgbutton_back")
    private ThemeImageView mImgBack;

    @BindViewById(id = "btvGender")
    private BeautyTextView btvGender;

    @BindViewById(id = "btvAge")
    private BeautyTextView btvAge;

    @BindViewById(id = "btvLookingFor")
    private BeautyTextView btvLookingFor;

    @BindViewById(id = "btvWeight")
    private BeautyTextView btvWeight;

    /**
     * This binding and action_bar's give no id, unlike the fields above it.
     */
    @BindViewById
    private BeautyTextView btvDistancePreference;

    @BindViewById
    private View action_bar;

    private Context mContext;
    /**
     * Current age range shown on btvAge; both stay 0 until a profile with both age strings set is
     * read, so such a profile shows "0-0".
     */
    private int max_age;
    private int min_age;
    private UserProfileBean mUserProfileBean;
    /**
     * Shared singleton, so the selected keys written here are seen by every other user of
     * MustacheManager's option sets.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Never assigned in this class; the caller must set it before a gender, relationship or
     * distance click, because those pickers are shown through it.
     */
    public FragmentManager mFragmentManager;
    /**
     * Optional; null simply skips the hand-back when the dialog closes.
     */
    public OnDataSoughtListener mOnDataSoughtListener;
    /**
     * Each call field holds the latest request of one picker type and is overwritten by the next
     * pick of that type.
     */
    private Call call1;
    private Call call2;
    private Call call3;
    private Call call4;
    private Call call5;


    /**
     * Uses the module's fullscreen_dialog style.
     */
    public SeekingDialogVirgo(Context context, UserProfileBean userProfileBean) {
        this(context, userProfileBean, com.norrovel.dating.basic.R.style.fullscreen_dialog);
    }


    /**
     * The status bar colour is set before the content view is inflated, and initView runs last so
     * the injected views exist before anything reads the bean.
     */
    public SeekingDialogVirgo(Context context, UserProfileBean userProfileBean, int theme) {
        super(context, theme);
        this.mContext = context;
        mUserProfileBean = userProfileBean;
        // Light status bar icons exist only from API 23, so earlier versions get a black bar
        // instead of the toolbar colour.
        if (Build.VERSION.SDK_INT >= 23) {
            int statusBarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), statusBarColor, true);
        } else {
            int statusBarColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), statusBarColor, true);
        }
        initView();
    }


    /**
     * Order matters here: setContentView, then injection, then any use of the annotated fields,
     * which are null until MasonViewUtils fills them.
     */
    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(com.norrovel.dating.basic.R.layout.dialog_seeking_edit_virgo, null);
        setContentView(contentView);
        // The ok button is hidden, so only back and the back button can close the dialog, though
        // its id still appears in the click handler.
        contentView.findViewById(com.norrovel.dating.basic.R.id.imgbutton_ok).setVisibility(View.GONE);
        // Fills the @BindViewById fields and wires @OnClickEvent methods against contentView.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);

        tvTitle.setText(com.norrovel.dating.basic.R.string.Match_details);
        //初始化match_gender
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        // Gender is initialised first because it may overwrite match_gender on the bean from the
        // current user before it is displayed.
        initMatchGender(aboutBean);
        //只有最小值和最大值都存在时才读取，并限制在默认范围内
        if (TextUtils.isEmpty(aboutBean.getMatch_age_min()) || TextUtils.isEmpty(aboutBean.getMatch_age_max())) {

        } else {
            // parseInt throws NumberFormatException for non-numeric strings; only the empty check
            // above guards it.
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            // Each bound is clamped only on its own side: min is raised to the default minimum and
            // max lowered to the default maximum. With defaults 18 and 99, a stored "16" and "120"
            // show "18-99".
            if(min_age < defaultMinAge){
                min_age = defaultMinAge;
            }
            if(max_age > defaultMaxAge){
                max_age = defaultMaxAge;
            }
        }
        // When either age string is empty, this shows whatever min_age and max_age already hold.
        String age = min_age + "-" + max_age;
        btvAge.showContent(age, false);

        String lookingFor = aboutBean.getLooking_for();
        if (!TextUtils.isEmpty(lookingFor)) {
            // Values "0" and "65312" leave the label as the layout has it and select nothing.
            if (lookingFor.equals("0") || lookingFor.equals("65312")) {

            } else {
                // "65527" is replaced by "79" before being selected, so the label shows the option
                // for key "79".
                if (lookingFor.equals("65527")) {
                    lookingFor = "79";
                }
                mMustacheManager.getLookingFor().selected = lookingFor;
                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
            }
        }

        // Weight and distance each check a boolean resource and hide their row when the feature is
        // off.
        initWeight(aboutBean);
        initDistance(aboutBean);

        // The back icon is replaced and tinted here, after injection, so it overrides whatever the
        // layout declared.
        mImgBack.setImageDrawable(ViewUtils.getDrawable(com.norrovel.dating.basic.R.drawable.tool_bar_back_button_select));
        mImgBack.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity));
    }

    /**
     * When the can_click_seek resource is false, the row is disabled and the bean's match_gender
     * is replaced with the current user's value, so the dialog always shows the account's own
     * setting.
     */
    private void initMatchGender(UserProfileAboutBean aboutBean) {
        if (!ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
            aboutBean.setMatch_gender(App.getCurrentUser().getMatch_gender());
        }
        // A non-empty value becomes the selection and the label shows its text; otherwise the
        // selection is cleared and No_preference is shown.
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String matchGender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = matchGender;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.No_preference), false);
        }
    }

    /**
     * Also used after a failed weight update to rebuild the label from the restored strings.
     */
    private void initWeight(UserProfileAboutBean aboutBean) {
        boolean appSupportWeight = ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_weight);
        if (appSupportWeight) {
            String maxWeight = aboutBean.getMatch_weight_max();
            String minWeight = aboutBean.getMatch_weight_min();
            // Both bounds must be present; one missing string falls back to the label_ask_me text
            // rather than a half range.
            if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)), false);
            } else {
                btvWeight.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.label_ask_me), false);
            }
        } else {
            btvWeight.setVisibility(View.GONE);
        }
    }

    /**
     * The selection is taken from the bean's distance string; the label is blank when the lookup
     * returns nothing or only the mustache default placeholder.
     */
    private void initDistance(UserProfileAboutBean aboutBean) {
        boolean appSupportDistance = ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_distance);
        if (appSupportDistance) {
            mMustacheManager.getDistance().selected = aboutBean.getDistance();
            String distanceContent = mMustacheManager.getDistance().getData();
            btvDistancePreference.setVisibility(View.VISIBLE);
            String dataDefaultStr = ViewUtils.getString(com.norrovel.dating.basic.R.string.mustache_data_default_value);
            if (TextUtils.isEmpty(distanceContent) || distanceContent.equals(dataDefaultStr)) {
                btvDistancePreference.showContent("", false);
            } else {
                btvDistancePreference.showContent(distanceContent, false);
            }
        } else {
            btvDistancePreference.setVisibility(View.GONE);
        }
    }

    /**
     * A hardware back press also delivers the bean to the listener before the dialog closes.
     */
    @Override
    public void onBackPressed() {
        if (mOnDataSoughtListener != null) {
            mOnDataSoughtListener.onDataSought(mUserProfileBean);
        }
        super.onBackPressed();
    }

    /**
     * One handler for every clickable row, dispatched by view id; the about bean is read fresh on
     * each click so it reflects earlier picks.
     */
    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok", "btvGender", "btvAge", "btvLookingFor", "btvWeight", "btvDistancePreference"})
    public void onClickEvent(View v) {
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        int id = v.getId();
        // Back and ok behave the same: hand the bean to the listener, then cancel.
        if (id == com.norrovel.dating.basic.R.id.imgbutton_back) {
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            cancel();
        } else if (id == com.norrovel.dating.basic.R.id.imgbutton_ok) {
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            cancel();
        } else if (id == com.norrovel.dating.basic.R.id.btvGender) {
            showGenderPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvAge) {
            showAgePickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (id == com.norrovel.dating.basic.R.id.btvWeight) {
            showWeightPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvDistancePreference) {
            showDistanceDialog(aboutBean);
        }
    }

    /**
     * The old distance is captured before the picker opens so either failure callback can restore
     * it.
     */
    private void showDistanceDialog(UserProfileAboutBean aboutBean) {
        final String distanceVal = aboutBean.getDistance();
        mMustacheManager.getDistance().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.label_distance, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // Distance stores selectKeys, whereas gender and relationship store
                // selectKeysTotal.
                mMustacheManager.getDistance().selected = selectKeys;
                btvDistancePreference.showContent(selectValues, false);

                // The dialog bean and the cached current-user profile are updated before the
                // request, so the UI shows the new value at once.
                mUserProfileBean.getAbout().setDistance("" + selectKeys);
                App.getCurrentUser().getComplete_profile_info().getAbout().setDistance("" + selectKeys);
                call5 = RestClient.updateProfile("distance", "" + selectKeys);
                call5.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    }

                    @Override
                    public void onError(BaseBean errorBean) {

                        // Rollback runs only when a current user exists; it restores the
                        // selection, the label and both beans to the captured value.
                        UserBean user2 = App.getCurrentUser();
                        if (user2 != null) {
                            mMustacheManager.getDistance().selected = distanceVal;
                            btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                            mUserProfileBean.getAbout().setDistance(distanceVal);
                            user2.getComplete_profile_info().getAbout().setDistance("" + distanceVal);
                            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                        }
                    }

                    // Same rollback as onError, after the base class handles the failure.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        UserBean user2 = App.getCurrentUser();
                        if (user2 != null) {
                            mMustacheManager.getDistance().selected = distanceVal;
                            btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                            mUserProfileBean.getAbout().setDistance(distanceVal);
                            user2.getComplete_profile_info().getAbout().setDistance("" + distanceVal);
                            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                        }
                    }
                });
            }
        }, mMustacheManager.getDistance().milesGoldKeys());
    }

    /**
     * Gender uses the multi-select form of the picker (true) and captures the old string for
     * rollback.
     */
    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        final String matchGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.looking_for, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {

                String[] selectValuesStr = selectValues.split(",");
                if (selectValuesStr != null && selectValuesStr.length > 1) {
                    String s = "";
                    for (int i = 0; i < selectValuesStr.length; i++) {
                        s += selectValuesStr[i];
                        if (i == selectValuesStr.length - 1) break;
                        s += ", ";
                    }
                }

                // The label reads back from the manager's selection rather than using selectValues
                // directly.
                mMustacheManager.getMatchGender().selected = selectKeys;
                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                // The bean and the request both carry selectKeysTotal as a string, while the
                // manager keeps selectKeys.
                mUserProfileBean.getAbout().setMatch_gender("" + selectKeysTotal);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender("" + selectKeysTotal);

                call2 = RestClient.updateProfile("match_gender", "" + selectKeysTotal);
                call2.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                    }

                    // On failure a network toast is shown and the selection, label and both beans
                    // return to the captured gender.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);

                    }

                    // Same rollback as onFailure but without the toast.
                    @Override
                    public void onError(BaseBean errorBean) {
                        mMustacheManager.getMatchGender().selected = matchGender;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
    }

    /**
     * The picker range is the default resource range; the current range is re-read from the bean
     * here because earlier picks may have changed it since initView.
     */
    private void showAgePickDialog(UserProfileAboutBean aboutBean) {
        AgePickerDialogVirgo dialog = new AgePickerDialogVirgo(mContext, com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age));
        //只有最小值和最大值都存在时才读取，并限制在默认范围内
        if (TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min()) || TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())) {

        } else {
            // Same parse and clamp as in initView, so the picker opens at the clamped range;
            // min_age and max_age then hold it for the error path below.
            min_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_min());
            max_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            if(min_age < defaultMinAge){
               min_age = defaultMinAge;
            }
            if(max_age > defaultMaxAge){
                max_age = defaultMaxAge;
            }
        }
        dialog.mAgePicker.setCurrentHighAgeValue(max_age);
        dialog.mAgePicker.setCurrentLowAgeValue(min_age);
        // The strings read inside the callback are the values before this pick, kept for rollback.
        dialog.setOnAgeSetListener(new AgePickerDialogVirgo.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, final int minYear, final int maxYear) {
                final String lastMinYear = mUserProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = mUserProfileBean.getAbout().getMatch_age_max();
                // Beans and label switch to the picked range before the request is sent.
                mUserProfileBean.getAbout().setMatch_age_min("" + minYear);
                mUserProfileBean.getAbout().setMatch_age_max("" + maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max("" + maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min("" + minYear);

                String age = minYear + "-" + maxYear;
                btvAge.showContent(age, false);

                // Both bounds go in one updateProfile call, so the server receives them together.
                Map<String, Object> params = new HashMap<>();
                params.put("match_age_min", "" + minYear);
                params.put("match_age_max", "" + maxYear);
                call1 = RestClient.updateProfile(params);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                    }

                    // On failure the label shows the raw pre-pick strings, which can differ from
                    // the clamped range the picker opened at.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);

                        String age = lastMinYear + "-" + lastMaxYear;
                        btvAge.showContent(age, false);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // The error path restores the strings captured before the pick, and the
                        // label shows the range clamped when the picker opened.
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);
                        btvAge.showContent(min_age + "-" + max_age, false);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Relationship type is multi-select and sent to the server under the key "relation".
     */
    private void showLookingForPickDialog() {
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.Relationship, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getLookingFor().selected = selectKeys;
                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);

                // The stored value is selectKeysTotal as text; the rollback strings come from the
                // bean as it was when the picker opened.
                mUserProfileBean.getAbout().setLooking_for("" + selectKeysTotal);
                App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for("" + selectKeysTotal);
                call3 = RestClient.updateProfile("relation", "" + selectKeysTotal);
                call3.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    }

                    // Shows a network toast and restores the selection, label and both beans.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);

                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    // Same rollback as onFailure, without the toast.
                    @Override
                    public void onError(BaseBean errorBean) {
                        mMustacheManager.getLookingFor().selected = lookingFor;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);

                        mUserProfileBean.getAbout().setLooking_for(lookingFor);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });

            }
        });
    }

    /**
     * Old bound strings are kept for rollback; they may be empty, in which case initWeight later
     * shows label_ask_me.
     */
    private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
        final String maxWeight = aboutBean.getMatch_weight_max();
        final String minWeight = aboutBean.getMatch_weight_min();
        final WeightPickerDialog dialog = new WeightPickerDialog(getContext(), com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);

        // With either bound missing, the picker opens at the resource bounds. Otherwise stored
        // values are halved with integer division, so a stored "301" opens at 150.
        if (TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)) {
            dialog.mWeigthPicker.setCurrentHighWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight));
            dialog.mWeigthPicker.setCurrentLowWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight));
        } else {
            // the picker works in half the stored value
            dialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight) / 2);
            dialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight) / 2);
        }

        dialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker weightPicker, final int minW, final int maxW) {
                // The picked values are shown and stored as given, with no doubling;
                // getWeightBeautifulText reads them as pounds.
                btvWeight.showContent(getWeightBeautifulText(minW, maxW), false);


                // Both bounds go in one request map, matching the two bean updates below.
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
                        // On failure or error the beans and the label are restored.
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        // Rebuilding through initWeight turns empty restored strings back into the
                        // label_ask_me text.
                        initWeight(mUserProfileBean.getAbout());
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    // Same restore as onFailure; neither path shows a network toast.
                    @Override
                    public void onError(BaseBean errorBean) {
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
     * Only defers to Dialog; in-flight requests are left as they are.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Formats a range as "min lb - max lb". An end equal to twice its picker resource bound gets
     * an open-ended suffix: if weight_picker_min_weight were 45, a min of 90 reads "90 lb or
     * below".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {

        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        if (minWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight) * 2) {
            minWeightStr = minWeight + " lb or below";
        }
        if (maxWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight) * 2) {
            maxWeightStr = maxWeight + " lb or above";
        }
        String weight = minWeightStr + " - " + maxWeightStr;
        return weight;
    }

    /**
     * Picks one of two toast strings depending on NetworkUtil's availability check; textToastOnce
     * is used on the app context, so the toast does not depend on the dialog's window.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Receives the same UserProfileBean passed to the constructor, carrying every change kept
     * after rollbacks, when the dialog closes.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean userProfileBean);
    }
}
