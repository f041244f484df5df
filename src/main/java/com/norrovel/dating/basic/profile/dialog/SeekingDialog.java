/*
 * Shows a full-screen dialog where the user edits match preferences (gender, age range,
 * relationship, weight range and distance) on a UserProfileBean passed in by the caller. The
 * constructor builds the view and fills each row from the profile's about data. Tapping a row
 * opens a picker. Each pick is applied at once to the label, the profile bean, the current user's
 * cached profile and, for the key-based rows, the shared MustacheManager selection, and is then
 * sent with RestClient.updateProfile. If the request fails or returns an error, the callback puts
 * the old values back and posts an UpdateMyProfileEvent. The caller sets mFragmentManager and
 * mOnDataSoughtListener, and the listener gets the edited bean back when the dialog is left.
 */
package com.norrovel.dating.basic.profile.dialog;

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
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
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
 * Dialog for editing match preferences using mustache data pickers.
 */
public class SeekingDialog extends Dialog {
    /**
     * Callback through which the host gets the edited profile back; it receives the same bean
     * instance the dialog was built with, as stored by the constructor.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean userProfileBean);
    }
    /**
     * Optional; each exit path checks it for null before calling it, so a dialog without a
     * listener still closes normally.
     */
    public OnDataSoughtListener mOnDataSoughtListener;
    /**
     * Passed unchanged to the gender, relationship and distance pickers; nothing in this class
     * assigns it, so the caller must set it before those rows are tapped.
     */
    public FragmentManager mFragmentManager;
    private Context mContext;
    /**
     * Edited in place by every picker callback and handed back through the listener; initView and
     * onClickEvent call getAbout() without a null check, so the bean and its about part must both
     * be present.
     */
    private UserProfileBean mUserProfileBean;
    @BindViewById
    private View action_bar;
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
    @BindViewById
    private BeautyTextView btvDistancePreference;
    /**
     * Shared picker state: each row writes its selected key here and then reads the display text
     * back with getData, so the selection must be set before the text is read.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Uses the full-screen dialog style from the basic module's resources.
     */
    public SeekingDialog(Context context, UserProfileBean userBean) {
        this(context, userBean, com.norrovel.dating.basic.R.style.fullscreen_dialog);
    }

    /**
     * Keeps the context for inflation and pickers, then colours the status bar and builds the
     * view; initView runs last because it reads mUserProfileBean.
     */
    public SeekingDialog(Context context, UserProfileBean userBean, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mUserProfileBean = userBean;
        // From API 23 on, the status bar takes the toolbar background colour; below that it is
        // black.
        if (Build.VERSION.SDK_INT >= 23) {
            int navigationBalckColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), navigationBalckColor, true);
        }else{
            int navigationBalckColor = ViewUtils.getColor(com.norrovel.dating.lib.R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), navigationBalckColor, true);
        }
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(com.norrovel.dating.basic.R.layout.dialog_seeking_edit, null);
        setContentView(view);
        // The confirm button is hidden, so each change is sent by its own picker's request rather
        // than on confirmation, though its click id is still handled.
        view.findViewById(com.norrovel.dating.basic.R.id.imgbutton_ok).setVisibility(View.GONE);
        // Binds the @BindViewById fields and the @OnClickEvent handler against this view; every
        // annotated field used below depends on this running first, so it must stay before setText
        // and the init calls.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        tvTitle.setText(com.norrovel.dating.basic.R.string.Match_details);

        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        initMatchGender(aboutBean);
        // The stored range is used only when both ends are present; otherwise min_age and max_age
        // keep their int default of 0, giving a 0-0 label. Both ends are clamped to the age
        // picker's resource bounds: with bounds 18 and 80 and stored values 16 and 85, the label
        // reads 18-80. A non-numeric stored value makes parseInt throw NumberFormatException.
        if(!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())){
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            if(min_age < defaultMinAge){
                min_age = defaultMinAge;
            }
            if(max_age > defaultMaxAge){
                max_age = defaultMaxAge;
            }
        }
        String age = min_age + "-" + max_age;
        btvAge.showContent(age, false);
        String lookingFor = aboutBean.getLooking_for();
        // Empty, "0" and "65312" leave the row without content, and "65527" is replaced by "79"
        // before it is selected; the codes are compared as plain strings.
        if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {
            if(lookingFor.equals("65527")){
                lookingFor = "79";
            }
            mMustacheManager.getLookingFor().selected = lookingFor;
            btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
        }
        // initDistance runs after initWeight, so when both run, the distance setting decides the
        // final background type of the looking-for row.
        initWeight(aboutBean);
        initDistance(aboutBean);
        //back button
        mImgBack.setImageDrawable(ViewUtils.getDrawable(com.norrovel.dating.basic.R.drawable.tool_bar_back_button_select));
        mImgBack.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity));
    }

    /**
     * When the can_click_seek resource is false, the row is locked and the bean's match gender is
     * overwritten with the current user's value before being shown, so the bean returned to the
     * listener carries that value too.
     */
    private void initMatchGender(UserProfileAboutBean aboutBean){
        if(!ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.can_click_seek)){
            btvGender.setEnableClick(false);
            aboutBean.setMatch_gender(App.getCurrentUser().getMatch_gender());
        }
        // An empty value clears the shared selection so a value selected earlier in the singleton
        // is not shown, and the row shows the No preference text instead.
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String genger = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = genger;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.No_preference), false);
        }
    }

    /**
     * Also used to redraw the weight row after a failed update. Stored bounds are shown through
     * getWeightBeautifulText; if either end is missing, the row shows the ask-me text. When weight
     * is not supported, the row is hidden and the looking-for row gets background type 4.
     */
    private void initWeight(UserProfileAboutBean aboutBean){
        boolean appSupportWeight = ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_weight);
        if(appSupportWeight){
            String maxWeight = aboutBean.getMatch_weight_max();
            String minWeight = aboutBean.getMatch_weight_min();
            if(TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)){
                btvWeight.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.label_ask_me), false);
            }else{
                btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)), false);
            }
        }else{
            btvWeight.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    /**
     * Selects the stored distance key in the shared manager and shows its text, but shows an empty
     * label when that text is empty or equals the mustache default-value string. The looking-for
     * row gets background type 5 when the distance row is shown and 4 when it is hidden.
     */
    private void initDistance(UserProfileAboutBean aboutBean){
        boolean appSupportDistance =ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_distance);
        if(appSupportDistance) {
            mMustacheManager.getDistance().selected = aboutBean.getDistance();
            String distanceContent = mMustacheManager.getDistance().getData();
            btvDistancePreference.setVisibility(View.VISIBLE);
            String dataDefaultStr = ViewUtils.getString(com.norrovel.dating.basic.R.string.mustache_data_default_value);
            if(!TextUtils.isEmpty(distanceContent) && !distanceContent.equals(dataDefaultStr)){
                btvDistancePreference.showContent(distanceContent,false);
            }else{
                btvDistancePreference.showContent("",false);
            }
            btvLookingFor.setBackgroundType(5);
        }else{
            btvDistancePreference.setVisibility(View.GONE);
            btvLookingFor.setBackgroundType(4);
        }
    }

    @Override
    public void onBackPressed() {
        if(mOnDataSoughtListener != null){
            mOnDataSoughtListener.onDataSought(mUserProfileBean);
        }
        super.onBackPressed();
    }

    /**
     * One handler for every tappable view, dispatched by view id. Both toolbar buttons report the
     * bean and cancel, and the other rows open their own picker with the current about data.
     */
    @OnClickEvent(ids = {
            "imgbutton_back",
            "imgbutton_ok",
            "btvGender",
            "btvAge",
            "btvLookingFor",
            "btvWeight",
            "btvDistancePreference"})
    public void onClickEvent(View v) {
        // Read fresh on each click, so pickers always start from the bean's latest values,
        // including changes made by earlier picks in this dialog.
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        int id = v.getId();
        if (id == com.norrovel.dating.basic.R.id.imgbutton_back) {
            if(mOnDataSoughtListener != null){
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            cancel();
        } else if (id == com.norrovel.dating.basic.R.id.imgbutton_ok) {
            if(mOnDataSoughtListener != null){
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
     * Remembers the stored distance key before the picker opens, so both failure callbacks can
     * restore it.
     */
    private void showDistanceDialog(UserProfileAboutBean aboutBean) {
        final String distanceVal = aboutBean.getDistance();
        mMustacheManager.getDistance().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.label_distance,
                false, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                     String selectKeys,
                                                     String selectValues, int selectKeysTotal) {
                        // Applied in four places before the request is made: shared selection,
                        // label, this bean and the current user's cached profile. Unlike gender
                        // and relationship, distance stores selectKeys itself rather than
                        // selectKeysTotal.
                        mMustacheManager.getDistance().selected = selectKeys;
                        btvDistancePreference.showContent(selectValues, false);
                        mUserProfileBean.getAbout().setDistance(""+selectKeys);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setDistance(""+selectKeys);
                        call5 = RestClient.updateProfile("distance", "" + selectKeys);
                        call5.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // Both rollbacks on this row first check that a current user
                                // exists, and restore nothing when there is none; no network toast
                                // is shown here.
                                UserBean user = App.getCurrentUser();
                                if(user != null){
                                    mMustacheManager.getDistance().selected = distanceVal;
                                    btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                                    mUserProfileBean.getAbout().setDistance(distanceVal);
                                    user.getComplete_profile_info().getAbout().setDistance(""+distanceVal);
                                    EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                                }
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                UserBean user = App.getCurrentUser();
                                if(user != null){
                                    mMustacheManager.getDistance().selected = distanceVal;
                                    btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                                    mUserProfileBean.getAbout().setDistance(distanceVal);
                                    user.getComplete_profile_info().getAbout().setDistance(""+distanceVal);
                                    EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                                }
                            }
                        });
                    }
                }, mMustacheManager.getDistance().milesGoldKeys());
    }

    /**
     * Keeps the stored match gender as the rollback value. This picker and the relationship picker
     * pass true as the third argument, while distance passes false.
     */
    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        final String matchGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(mFragmentManager,
                com.norrovel.dating.basic.R.string.looking_for,
                true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                     String selectKeys,
                                                     String selectValues, int selectKeysTotal) {
                        String[] selectValuesStr = selectValues.split(",");
                        if (selectValuesStr != null && selectValuesStr.length > 1) {
                            String s = "";
                            for (int i = 0; i < selectValuesStr.length; i++) {
                                s += selectValuesStr[i];
                                if (i != selectValuesStr.length - 1){
                                    s += ", ";
                                }
                            }
                        }
                        // The manager keeps selectKeys for display, while the bean, the cached
                        // profile and the request all get selectKeysTotal as a string.
                        mMustacheManager.getMatchGender().selected = selectKeys;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1),false);
                        mUserProfileBean.getAbout().setMatch_gender(""+selectKeysTotal);
                        App.getCurrentUser().getComplete_profile_info().getAbout()
                                .setMatch_gender(""+selectKeysTotal);
                        call2 = RestClient.updateProfile("match_gender", "" + selectKeysTotal);
                        call2.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                // A transport failure shows a connectivity toast, then restores
                                // the old value in the manager, label, bean and cached profile and
                                // posts a profile update event; onError below does the same
                                // without the toast.
                                super.onFailure(call, t);
                                showNetWorkTip();
                                mMustacheManager.getMatchGender().selected = matchGender;
                                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                mUserProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                            }

                            @Override
                            public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                mMustacheManager.getMatchGender().selected = matchGender;
                                btvGender.showContent(mMustacheManager.getMatchGender().getData(1),
                                        false);
                                mUserProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                            }
                        });
                    }
                });
    }

    /**
     * Each field holds the latest request of one row: call1 age, call2 gender, call3 relationship,
     * call4 weight, call5 distance. A new pick on a row replaces that row's reference.
     */
    private Call call1,call2,call3,call4,call5;
    /**
     * Age range shown on the age row and used to start the age picker; set in initView and
     * recomputed each time the picker opens.
     */
    private int min_age, max_age;
    /**
     * Builds an age picker spanning the resource bounds and starts it on the stored range, clamped
     * as in initView. If either stored end is empty, the previous min_age and max_age are reused.
     */
    private void showAgePickDialog(UserProfileAboutBean aboutBean) {
        AgePickerDialog dialog = new AgePickerDialog(mContext,
                com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(
                ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(
                ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age));
        if(!TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())){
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
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, final int minYear, final int maxYear) {
                // The old strings are captured before the bean is overwritten, so a rollback
                // restores exactly what was stored, including empty values.
                final String lastMinYear = mUserProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = mUserProfileBean.getAbout().getMatch_age_max();
                mUserProfileBean.getAbout().setMatch_age_min(""+minYear);
                mUserProfileBean.getAbout().setMatch_age_max(""+maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max(""+maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min(""+minYear);
                String age = minYear + "-" + maxYear;
                btvAge.showContent(age, false);
                // Both ends go into a single updateProfile call, so the range is saved or rolled
                // back as one unit.
                Map<String, Object> params = new HashMap<>();
                params.put("match_age_min", "" + minYear);
                params.put("match_age_max", "" + maxYear);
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
                        // The label is rebuilt from the restored strings: "25" and "40" give
                        // 25-40.
                        String age = lastMinYear + "-" + lastMaxYear;
                        btvAge.showContent(age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    // This path restores lastMinYear and lastMaxYear; the label shows the range
                    // set when the picker opened.
                    @Override
                    public void onError(BaseBean errorBean) {
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout()
                                .setMatch_age_max(lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout()
                                .setMatch_age_min(lastMinYear);
                        btvAge.showContent(min_age + "-" + max_age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                    }
                });
            }
        });
        // The picker is shown only after its listener is attached, so every confirmed range
        // reaches onAgeSet.
        dialog.show();
    }

    /**
     * Same flow as the gender picker, but the request field is named relation while the bean field
     * is looking_for.
     */
    private void showLookingForPickDialog() {
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager,
                com.norrovel.dating.basic.R.string.Relationship,
                true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                     String selectKeys,
                                                     String selectValues, int selectKeysTotal) {
                        mMustacheManager.getLookingFor().selected = selectKeys;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1),false);
                        mUserProfileBean.getAbout().setLooking_for(""+selectKeysTotal);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for(""+selectKeysTotal);
                        call3 = RestClient.updateProfile("relation", "" + selectKeysTotal);
                        call3.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                showNetWorkTip();
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for(""+lookingFor);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                            }

                            @Override
                            public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1),
                                        false);
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                App.getCurrentUser().getComplete_profile_info().getAbout().setLooking_for(""+lookingFor);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                            }
                        });
                    }
                });
    }

    /**
     * Opens a weight range picker that starts on the stored range, or on the picker's resource
     * bounds when either stored end is missing.
     */
    private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
        // The old bounds are kept as strings for rollback.
        final String maxWeight = aboutBean.getMatch_weight_max();
        final String minWeight = aboutBean.getMatch_weight_min();
        WeightPickerDialog weightPickDialog = new WeightPickerDialog(getContext(),
                com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);

        if(TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)){
            weightPickDialog.mWeigthPicker.setCurrentHighWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight));
            weightPickDialog.mWeigthPicker.setCurrentLowWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight));
        }else{
            // Stored values are halved for the picker, so a stored maximum of 300 starts the high
            // value at 150. getWeightBeautifulText compares against twice the resource bounds.
            weightPickDialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight)/2);
            weightPickDialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight)/2);
        }
        weightPickDialog.setOnWeightSetListener(new WeightPickerDialog
                .onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker view,
                                    final int minW, final int maxW) {
                // The values from the picker are shown and saved as they are. Rollback restores
                // the stored values and the label.
                btvWeight.showContent(getWeightBeautifulText(minW, maxW), false);
                // The bean and the cached profile are updated before the request, so a rollback
                // can restore the old strings and rebuild the label from them.
                Map<String, Object> map = new HashMap<>();
                map.put("match_weight_min", "" + minW);
                map.put("match_weight_max", "" + maxW);
                mUserProfileBean.getAbout().setMatch_weight_max(""+maxW);
                mUserProfileBean.getAbout().setMatch_weight_min(""+minW);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max(""+maxW);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min(""+minW);
                call4 = RestClient.updateProfile(map);
                call4.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean userProfileBean) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        // Rollback redraws the row through initWeight, so restored empty bounds
                        // show the ask-me text; no network toast is shown on this row.
                        super.onFailure(call, t);
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        initWeight(mUserProfileBean.getAbout());
                        EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Same restore as onFailure, reached when the request returns an error
                        // body instead of failing in transport.
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);
                        initWeight(mUserProfileBean.getAbout());
                        EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                    }
                });
            }
        });
        weightPickDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Formats a range as "min lb - max lb". An end equal to twice its picker resource bound gets "
     * or below" or " or above": with a minimum resource of 45, a minWeight of 90 becomes "90 lb or
     * below".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr =minWeight+" lb";
        String maxWeightStr =maxWeight+" lb";
        if(minWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight)*2){
            minWeightStr =minWeight+" lb or below";
        }
        if(maxWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight)*2){
            maxWeightStr =maxWeight+" lb or above";
        }
        String lbWeight = minWeightStr + " - " + maxWeightStr;
        return lbWeight;
    }

    /**
     * Shows a one-time toast through textToastOnce, choosing network_offline when NetworkUtil
     * reports a connection and network_offline_msg otherwise; it is called only from the age,
     * gender and relationship failure paths.
     */
    private void showNetWorkTip() {
        if(NetworkUtil.isNetworkAvaliable(App.getInstance())){
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        }else{
            ToastUtils.textToastOnce(App.getInstance(),
                    R.string.network_offline_msg);
        }
    }

}
