/*
 * Full-screen dialog that shows and edits four couple profile values: the user's age and gender
 * and the partner's age and gender. The constructor derives defaults from the current user's birth
 * date and the profile's adhoc property. Then initView inflates and injects the views before
 * initDaa writes the values into them, so that order must hold. Tapping a row opens a
 * CouplePickerDialog or CoupleGenderDialog whose callback updates the field, the row and the
 * isEdit flag. Leaving through the toolbar back button sends the values with
 * RestClient.updateProfile when isEdit is set. A successful response rewrites the current user's
 * cached profile and notifies OnDataSoughtListener.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileCustomProperty;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.githang.statusbar.StatusBarCompat;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 伴侣信息(情侣 信息)选择
 */
public class CoupleInfoDialog extends Dialog {
    /**
     * Rows bound by MasonViewUtils.inject from the layout ids named in each annotation; they stay
     * null until initView has run.
     */
    @BindViewById(id = "couple_age")
    private BeautyTextView couple_age;

    @BindViewById(id = "couple_gender")
    private BeautyTextView couple_gender;

    @BindViewById(id = "my_age")
    private BeautyTextView my_age;

    @BindViewById(id = "my_gender")
    private BeautyTextView my_gender;
    @BindViewById(id = "imgbutton_back")
    private ThemeImageView mImgBack;
    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;

    @BindViewById
    private View action_bar;
    private UserProfileBean mUserProfileBean;
    /**
     * Set by every picker callback; the toolbar back button uploads only when it is true.
     */
    private boolean isEdit = false;
    private CustomProgressDialog mLoadingDialog = null;

    public CoupleInfoDialog(@NonNull Context context, UserProfileBean bean) {
        this(context, bean, com.norrovel.dating.basic.R.style.fullscreen_dialog);
    }

    private Context mContext;
    /**
     * Ages are held as decimal strings and genders as codes, "2" for male and "1" for female, the
     * same strings later sent to the server.
     */
    private String myAge, coupleAge;
    private String coupleGender, myGender;

    int birthYear;//出生年份
    /**
     * Numeric form of myAge, used as the picker's starting age when a stored age string is empty.
     */
    private int defaultAge;

    public CoupleInfoDialog(Context context, UserProfileBean bean, int theme) {
        super(context, theme);
        this.mContext = context;
        mUserProfileBean = bean;

        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), color, true);
        }


        //获取默认值
        myAge = getMyAge();
        // getMyAge returns either a computed age or "35", so defaultAge normally gets a value
        // here; it stays 0 only if isNumeric rejects the string.
        if (StringUtils.isNumeric(myAge)) {
            defaultAge = Integer.parseInt(myAge);
        }

        // Defaults apply only when the profile has a detail with an adhoc property. If partner
        // age, partner gender or own gender is empty, all three are reset together: partner age
        // equals own age, own gender becomes "2" and partner gender "1". Otherwise the stored
        // values are used. With no detail the three fields stay null, and initDaa's fallbacks
        // choose the labels.
        if (bean.getDetail() != null &&
                bean.getDetail().getUser_adhoc_property() != null) {
            UserProfileCustomProperty customProperty = bean.getDetail()
                    .getUser_adhoc_property();
            if (TextUtils.isEmpty(customProperty.getCuple_age())
                    || TextUtils.isEmpty(customProperty.getCuple_gender())
                    || TextUtils.isEmpty(customProperty.getCuple_my_gender())) {
                coupleAge = myAge;
                myGender = "2";
                coupleGender = "1";
            } else {
                coupleAge = customProperty.getCuple_age();
                coupleGender = customProperty.getCuple_gender();
                myGender = customProperty.getCuple_my_gender();
            }
        }

        initView();
        initDaa();
    }

    private String getMyAge() {
        // Age is computed by Utils.calculateAge from the current user's year, month and day fields
        // when all three are numeric; if any of them is not, "35" is used.
        return StringUtils.isNumeric(App.getCurrentUser().getAge_year())
                && StringUtils.isNumeric(App.getCurrentUser().getAge_month())
                && StringUtils.isNumeric(App.getCurrentUser().getAge_day()) ? "" + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()), Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day())) : "35";
    }

    private void initDaa() {
        // An empty or null gender code falls back to male for the user and female for the partner,
        // and any code other than "2" is shown as female.
        if (TextUtils.isEmpty(myGender)) {
            my_gender.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.label_male), false);
        } else {
            my_gender.showContent("2".equals(myGender) ? ViewUtils.getString(com.norrovel.dating.basic.R.string.label_male) : ViewUtils.getString(com.norrovel.dating.basic.R.string.lable_female), false);
        }
        if (TextUtils.isEmpty(coupleGender)) {
            couple_gender.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.lable_female), false);
        } else {
            couple_gender.showContent("2".equals(coupleGender) ? ViewUtils.getString(com.norrovel.dating.basic.R.string.label_male) : ViewUtils.getString(com.norrovel.dating.basic.R.string.lable_female), false);
        }

        my_age.showContent(myAge, false);
        couple_age.showContent(coupleAge, false);
    }

    @Override
    public void onBackPressed() {
        // Hardware back only notifies the listener before closing; unlike the toolbar back button,
        // it does not upload pending edits.
        if (mOnDataSoughtListener != null)
            mOnDataSoughtListener.onDataSought();

        super.onBackPressed();
    }

    private void initView() {
        // Inflation and injection must come before initDaa, because the annotated fields are null
        // until inject fills them.
        View mCircleView = LayoutInflater.from(mContext).inflate(com.norrovel.dating.basic.R.layout.dialog_coupleinfo_edit, null);
        setContentView(mCircleView);
        View btnDone = mCircleView.findViewById(com.norrovel.dating.basic.R.id.imgbutton_ok);
        // The done button is hidden, so the toolbar back button is the way out that saves edits.
        btnDone.setVisibility(View.GONE);
        MasonViewUtils mvu = MasonViewUtils.getInstance(mContext);
        mvu.inject(this, mCircleView);
        tvTitle.setText(com.norrovel.dating.basic.R.string.label_couple_info);

        mImgBack.setImageDrawable(ViewUtils.getDrawable(com.norrovel.dating.basic.R.drawable.tool_bar_back_button_select));
        mImgBack.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity));
    }

    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok", "my_age", "my_gender", "couple_age", "couple_gender"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == com.norrovel.dating.basic.R.id.imgbutton_back) {
            // The request is enqueued before cancel, so it keeps running after the dialog closes
            // and its callbacks still fire; with no edits the dialog just closes.
            if (isEdit) {
                postData2Server();
            }
            cancel();
        } else if (id == com.norrovel.dating.basic.R.id.imgbutton_ok) {
            if (mOnDataSoughtListener != null)
                mOnDataSoughtListener.onDataSought();

            cancel();
        } else if (id == com.norrovel.dating.basic.R.id.my_age) {

            // The picker starts at the stored age, or at defaultAge when myAge is empty; the
            // callback stores the chosen age as a string and marks the dialog edited.
            new CouplePickerDialog(mContext).setOnAgeSetListener(new CouplePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(int age) {
                    my_age.showContent(age + "", false);
                    myAge = age + "";
                    isEdit = true;
                }
            }).setDefaultAge(TextUtils.isEmpty(myAge) ? defaultAge : Integer.parseInt(myAge))
                    .setTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.my_age)).show();
        } else if (id == com.norrovel.dating.basic.R.id.my_gender) {
            // Gender pickers default to 2 (male) for the user and 1 (female) for the partner when
            // no code is stored; a returned 1 maps to the female label and any other code to male.
            new CoupleGenderDialog(mContext).setOnAgeSetListener(new CoupleGenderDialog.onGenderSetListner() {
                @Override
                public void onGenderSet(int gender) {
                    myGender = gender + "";
                    my_gender.showContent(gender == 1 ? ViewUtils.getString(com.norrovel.dating.basic.R.string.lable_female) : ViewUtils.getString(com.norrovel.dating.basic.R.string.label_male), false);
                    isEdit = true;
                }
            }).setTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.my_gender)).setDefaultGender(TextUtils.isEmpty(myGender) ? 2 : Integer.parseInt(myGender)).show();
        } else if (id == com.norrovel.dating.basic.R.id.couple_age) {
            new CouplePickerDialog(mContext).setOnAgeSetListener(new CouplePickerDialog.onAgeSetListner() {
                @Override
                public void onAgeSet(int age) {
                    couple_age.showContent(age + "", false);
                    coupleAge = age + "";
                    isEdit = true;
                }
            }).setDefaultAge(TextUtils.isEmpty(coupleAge) ? defaultAge : Integer.parseInt(coupleAge))
                    .setTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.couple_age)).show();
        } else if (id == com.norrovel.dating.basic.R.id.couple_gender) {
            new CoupleGenderDialog(mContext).setTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.couple_gender)).setOnAgeSetListener(new CoupleGenderDialog.onGenderSetListner() {
                @Override
                public void onGenderSet(int gender) {
                    coupleGender = gender + "";
                    couple_gender.showContent(gender == 1 ? ViewUtils.getString(com.norrovel.dating.basic.R.string.lable_female) : ViewUtils.getString(com.norrovel.dating.basic.R.string.label_male), false);
                    isEdit = true;
                }
            }).setDefaultGender(TextUtils.isEmpty(coupleGender) ? 1 : Integer.parseInt(coupleGender)).show();
        }
    }

    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * onSuccess, onFailure and onFinish all call this; because the field is nulled after
     * cancelling, only the first call does anything.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    public interface OnDataSoughtListener {
        public void onDataSought();
    }

    public OnDataSoughtListener mOnDataSoughtListener;

    public FragmentManager mFragmentManager;

    private Call call1;

    private void postData2Server() {
        openLoadingDialog();
        // All four values are sent even if only one changed, and a null value is put into the map
        // as it is.
        Map<String, Object> coupleInfoMap = new HashMap<>();
        coupleInfoMap.put("cuple_my_age", myAge);
        coupleInfoMap.put("cuple_my_gender", myGender);
        coupleInfoMap.put("cuple_age", coupleAge);
        coupleInfoMap.put("cuple_gender", coupleGender);
        // Birth year is estimated as the current calendar year minus myAge and sent as age_year;
        // e.g. myAge "30" gives the current year minus 30, with month and day not considered.
        if (!TextUtils.isEmpty(myAge)) {
            birthYear = Calendar.getInstance().get(
                    Calendar.YEAR)
                    - Integer.parseInt(myAge);
            coupleInfoMap.put("age_year", birthYear + "");
        }
        call1 = RestClient.updateProfile(coupleInfoMap);
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean res) {
                closeLoadingDialog();
                // The existing detail object is reused when there is one, so setting the new adhoc
                // property also changes mUserProfileBean's detail; a new detail is created only
                // when it is null.
                UserProfileDetailBean userProfileDetailBean = null;
                if (mUserProfileBean.getDetail() == null) {
                    userProfileDetailBean = new UserProfileDetailBean();
                } else {
                    userProfileDetailBean = mUserProfileBean.getDetail();
                }
                // A fresh property holds exactly the four edited values and replaces whatever
                // adhoc property the detail held before.
                UserProfileCustomProperty userProfileCustomProperty = new UserProfileCustomProperty();
                userProfileCustomProperty.setCuple_age(coupleAge);
                userProfileCustomProperty.setCuple_gender(coupleGender);
                userProfileCustomProperty.setCuple_my_age(myAge);
                userProfileCustomProperty.setCuple_my_gender(myGender);
                userProfileDetailBean.setUser_adhoc_property(userProfileCustomProperty);
                // The current user's cached complete profile gets this detail and myAge as its
                // account age, so later reads of the current user reflect the edit.
                UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
                userProfileBean.setDetail(userProfileDetailBean);
                userProfileBean.getAccount().setAge(myAge);
                // birthYear is nonzero only after postData2Server computed it, in this call or an
                // earlier one, so an empty myAge leaves the stored birth year as it was.
                if (birthYear != 0)
                    App.getCurrentUser().setAge_year(birthYear + "");
                if (mOnDataSoughtListener != null)
                    mOnDataSoughtListener.onDataSought();
                dismiss();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
                // Transport failures post a NetworkChangeEvent with false to the default EventBus
                // rather than showing a message here.
                EventBus.getDefault().post(new NetworkChangeEvent(
                        false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean errorBean) {
                closeLoadingDialog();
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }
        });
    }
}
