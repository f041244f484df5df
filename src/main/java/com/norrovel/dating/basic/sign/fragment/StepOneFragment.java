/*
 * Runs the first registration step, where the user picks an own gender, a seeking gender and an
 * age range. The choices are stored in the shared RegisterBean singleton. When the view is
 * created, the fields are prefilled from resource flags, from FacebookBean and from whatever the
 * bean already holds. Each click goes through onClick, which opens a picker. Picker callbacks
 * write the bean, refresh the matching BeautyTextView and its "None" flag, and ask the host
 * OnStepChangeListener to move focus to the next or previous field. Continue checks the three
 * flags in order before the host changes step. A one-time Facebook login tip and a member count,
 * both remembered in ACache, may also be shown.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.FacebookLoginTipsDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works only as a child of an activity that implements OnStepChangeListener, because every step
 * change and field hop is sent through that listener.
 */
public class StepOneFragment extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * ACache key holding the string "true" or "false". An empty or "true" value lets the Facebook
     * tip show, and it is set to "false" before the dialog opens.
     */
    private static final String IS_SHOW_FACEBOOK_LOGIN_TIPS = "is_show_facebook_login_tips";
    @BindViewById
    private Button btnContinue;
    @BindViewById
    private TextView btnHaveAccount;
    @BindViewById
    private TextView tvNoteMembers;
    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvSeekingGender;
    @BindViewById
    private BeautyTextView btvAge;
    @BindViewById
    private LinearLayout lnlTips;

    /**
     * Host listener cast in onAttach and set back to null in both onDestroy and onDetach. It stays
     * null if the host does not implement the interface.
     */
    private OnStepChangeListener callBack;
    /**
     * Set to false only while the age picker is open, and set back to true on save, previous or
     * dismiss. The gender and seeking clicks test it too, so they do nothing while the age dialog
     * is up.
     */
    private Boolean CanShowDialog = true;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Display strings last written into the three fields. The age one has the form "min-max".
     */
    private String tempGender, tempMatchGender, tempMatchAge;

    // 标记各项是否还未填写
    private boolean isGenderNone = true, isMatchGenderNone = true, isAgeNone = true;

    /**
     * The flag is stored under "extra_is_from_facebook_re" and read back in viewCreated to decide
     * whether the Facebook login tip may appear.
     */
    public static StepOneFragment newInstance(boolean isFromFacebook) {
        StepOneFragment oneFragment = new StepOneFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_from_facebook_re", isFromFacebook);
        oneFragment.setArguments(bundle);
        return oneFragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A failed cast is only printed, so callBack keeps its earlier value, null on a fresh
        // fragment.
        try {
            callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // These steps run in order: resource defaults go into the bean first, Facebook gender
        // values then overwrite gender and seeking, and the block after that shows whatever the
        // bean ends up holding.
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            btvOwnGender.clearLayoutMargin();
            btvSeekingGender.clearLayoutMargin();
            btvAge.clearLayoutMargin();
        }
        lnlTips.setVisibility(ViewUtils.getBoolean(R.bool.show_payment_increased_tip) ? View.VISIBLE : View.GONE);
        RegisterBean registerBean = RegisterBean.getInstance();

        //设置默认的gender
        if(ViewUtils.getBoolean(R.bool.auto_gender_when_register)){
            // Gender defaults come as integer codes from resources and replace any gender already
            // in the bean.
            registerBean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
            registerBean.setLookingfor(ViewUtils.getInteger(R.integer.register_default_looking_for));
        }

        //设置默认的age
        if(ViewUtils.getBoolean(R.bool.app_has_default_age_rang)){
            // The lower bound reuses the picker's own minimum, while the upper bound has a
            // separate register default. Any earlier age in the bean is replaced.
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        }
        // Seeking按钮是否可以点击
        if(!ViewUtils.getBoolean(R.bool.can_click_seek)){
            // With seeking not clickable, the seeking value can only come from defaults, Facebook,
            // or the automatic pairing done in pickGender.
            btvSeekingGender.setEnableClick(false);
        }
        // 对facebook注册带入的值做判断，展示性别的字段
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
            isGenderNone = false;
            isMatchGenderNone = false;
            // Only the exact string "male" takes this branch, and any other non-empty value is
            // handled as female. Each branch sets the own gender and the sought gender from the
            // opposite FB match fields.
            if (FacebookBean.getInstance().getGender().equals("male")) {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForMaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForFemaleFromFB);
            } else {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForFemaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForMaleFromFB);
            }
            // Stored codes are Integers, so their string form is the key used to look up the
            // display text.
            tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
            isGenderNone = false;
            btvOwnGender.showContent(tempGender, false);
            tempMatchGender = mMustacheManager.getMatchGender().getData(RegisterBean.getInstance().getLookingfor().toString());
            isMatchGenderNone = false;
            btvSeekingGender.showContent(tempMatchGender, false);
        } else {
            btvOwnGender.setVisibility(View.VISIBLE);
            isGenderNone = true;
        }

        // Shows any value the bean holds, so choices made on an earlier visit to this step appear
        // again. A Facebook-derived gender may be shown a second time here with the same text.
        if (registerBean != null && !"".equals(registerBean)) {
            if (registerBean.getGender() != null) {  // Gender
                tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
                isGenderNone = false;
                btvOwnGender.showContent(tempGender, false);
            }
            if (RegisterBean.getInstance().getLookingfor() != null) { // Match
                tempMatchGender = mMustacheManager.getMatchGender().getData(registerBean.getLookingfor().toString());
                isMatchGenderNone = false;
                btvSeekingGender.showContent(tempMatchGender, false);
            }
            // Age appears only when both bounds exist. With min 18 and max 35, for example, the
            // field shows "18-35".
            if (registerBean.getMinage() != null && registerBean.getMaxage() != null) {  // Age
                tempMatchAge = registerBean.getMinage() + "-" + registerBean.getMaxage();
                isAgeNone = btvAge.showContent(tempMatchAge, false);
            }
        }

        boolean isFromFacebook = false;
        // With no arguments the fragment behaves as if it was not opened from Facebook.
        if (getArguments() != null) {
            isFromFacebook = (getArguments().getBoolean("extra_is_from_facebook_re", false));
        }
        boolean hasFacebookButton = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        boolean isSingUpWithPhoneNumber = ViewUtils.getBoolean(R.bool.register_has_phone_number_input);
        //首页有facebook按钮且不用phone注册、也不是从facebook进入时，提示使用facebook登录
        if (!isSingUpWithPhoneNumber && hasFacebookButton && !isFromFacebook) {
            // Reached only when the splash screen has a Facebook button, there is no phone number
            // input, and the user did not come from Facebook.
            ACache mACache = ACache.get(mContext);
            String isShowFacebookLoginTips = mACache.getAsString(IS_SHOW_FACEBOOK_LOGIN_TIPS);
            if (TextUtils.isEmpty(isShowFacebookLoginTips) || isShowFacebookLoginTips.equals("true")) {
                // Writing "false" before showing means the tip appears at most once for as long as
                // the cache keeps this entry, even if the dialog is never answered.
                mACache.put(IS_SHOW_FACEBOOK_LOGIN_TIPS, "false");
                final FacebookLoginTipsDialog dialog = new FacebookLoginTipsDialog(mContext);
                dialog.show();
                dialog.setOnFacebookLoginClick(new FacebookLoginTipsDialog.OnFacebookLoginClick() {
                    @Override
                    public void onFacebookLoginClick() {
                        // The current activity is finished first, then Splash is opened with
                        // is_use_facebook_login set so that page can begin a Facebook login.
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_use_facebook_login", true);
                        openPage("Splash", bundle);
                    }
                });
            }

        }

        setCanClickable();
        if (ViewUtils.getBoolean(R.bool.is_need_request_register_count)) {
            // A cached count is shown as is and never refreshed here. A network request is made
            // only when the cache has no value.
            String register_count_cache = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            if (TextUtils.isEmpty(register_count_cache)) {
                requestRegisterCount();
            } else {
                tvNoteMembers.setText(ViewUtils.getString(R.string.label_sign_up_member, register_count_cache));
                tvNoteMembers.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a count request, the label keeps its layout text and only its visibility
            // follows the is_payment_page_need_tips flag.
            if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
                tvNoteMembers.setVisibility(View.VISIBLE);
            } else {
                tvNoteMembers.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Kept as a field so that onDestroy can cancel a request still in flight.
     */
    private Call call;

    /**
     * Reads res.members_count from the JSON body and puts it into the cache before any check. The
     * label is updated and faded in with register_note_alpha only when the count is non-empty and
     * the activity is not finishing.
     */
    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A null body or a missing "res" object changes nothing, so the label stays as it
                // was laid out.
                JSONObject result = response.body();
                if (result != null) {
                    JSONObject res = result.getJSONObject("res");
                    if (res != null) {
                        String members_count = res.getString("members_count");
                        ACache.get(App.getInstance()).put("REGISTER_COUNT_CACHE", members_count);
                        if (!TextUtils.isEmpty(members_count) && !mActivity.isFinishing()) {
                            tvNoteMembers.setText(String.format(getString(R.string.label_sign_up_member), members_count));
                            tvNoteMembers.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_note_alpha);
                            tvNoteMembers.startAnimation(animation);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    /**
     * 唯一点击事件入口
     */
    @Override
    @OnClickEvent(ids = {"btnContinue", "btnHaveAccount", "btvOwnGender", "btvAge", "btvSeekingGender"})
    public void onClick(View v) {
        // Ignores clicks once the fragment has no activity, and ignores clicks that
        // ViewUtils.isFastClick reports as too quick.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btnContinue) {
            //点击之前检查页面内容有无填完
            if (isGenderNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
                return;
            }
            if (isMatchGenderNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
                return;
            }
            if (isAgeNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_age_range)));
                return;
            }
            AnalyticsHelper.logEvent("Button_Continue_RS1");
            // The step number passed to the host depends only on whether the phone number input is
            // enabled.
            if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
                callBack.onStepChange(2);
            } else {
                callBack.onStepChange(0);
            }
        } else if (id == R.id.btvAge) {
            // The three picker fields open their dialogs only while no age picker is showing.
            if (CanShowDialog) {
                pickAge();
            }
        } else if (id == R.id.btvOwnGender) {
            if (CanShowDialog) {
                pickGender();
            }
        } else if (id == R.id.btvSeekingGender) {
            if (CanShowDialog) {
                pickSeekingGender();
            }
        } else if (id == R.id.btnHaveAccount) {
            AnalyticsHelper.logEvent("Button_Already have an accunt_RS1");
            // Login is opened on tab 1 in normal login mode, marked as coming from Register. This
            // fragment's activity is not finished.
            Bundle bd = new Bundle();
            bd.putCharSequence("login_type", "login_type_normal");
            bd.putCharSequence("extra_open_from", "Register");
            bd.putInt("target_tab", 1);
            openPage("Login", bd);
        }
    }

    private void pickAge() {
        AnalyticsHelper.logEvent("Select_Age_RS1");
        // The picker range comes from age_picker_min_age and age_picker_max_age. The starting
        // handles are the bean's bounds, or the default start and end ages when either bound is
        // missing.
        final AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        final RegisterBean registerBean = RegisterBean.getInstance();
        if ("".equals(String.valueOf(registerBean.getMinage())) || registerBean.getMinage() == null || registerBean.getMaxage() == null || "".equals(String.valueOf(registerBean.getMaxage()))) {
            dialog.mAgePicker.setCurrentLowAgeValue(ViewUtils.getInteger(R.integer.default_age_picker_start_age));
            dialog.mAgePicker.setCurrentHighAgeValue(ViewUtils.getInteger(R.integer.default_age_picker_end_age));
        } else {
            dialog.mAgePicker.setCurrentLowAgeValue(registerBean.getMinage());
            dialog.mAgePicker.setCurrentHighAgeValue(registerBean.getMaxage());
        }
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, int minYear, int maxYear) {
                AnalyticsHelper.logEvent("Button_Save_RS1S3");
                HashMap<String, String> minAgeMap = new HashMap<String, String>(16);
                minAgeMap.put("reg_seeking_age_min", "" + minYear);
                AnalyticsHelper.logEvent("Select_Age min_RS1S3", minAgeMap);
                HashMap<String, String> maxAgeMap = new HashMap<String, String>(16);
                maxAgeMap.put("reg_seeking_age_max", "" + maxYear);
                AnalyticsHelper.logEvent("Select_Age max_RS1S3", maxAgeMap);
                registerBean.setMinage(minYear);
                registerBean.setMaxage(maxYear);
                if ("".equals(String.valueOf(registerBean.getMaxage())) || "".equals(String.valueOf(registerBean.getMinage()))) {
                    isAgeNone = btvAge.noContent();
                } else {
                    // For example, minYear 25 and maxYear 40 are stored and shown as "25-40".
                    tempMatchAge = registerBean.getMinage() + "-" + registerBean.getMaxage();
                    isAgeNone = btvAge.showContent(tempMatchAge, false);
                }
                // Clears the guard so that the next click on any picker field can open a dialog.
                setCanClickable();
                CanShowDialog = true;
            }
        });
        dialog.setHasPrevious(true);
        // Previous closes the dialog and asks the host to step back from the age field. The guard
        // is cleared here as well as in the dismiss listener.
        dialog.setOnPreviousClickListener(new AgePickerDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                dialog.dismiss();
                CanShowDialog = true;
                callBack.callPreviousViewClick(btvAge);
            }
        });
        // Covers every way the dialog can close, including back and outside touches, so the guard
        // cannot stay false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CanShowDialog = true;
            }
        });
        // Cleared before show so that a second click that arrives while the dialog opens is
        // already blocked.
        CanShowDialog = false;
        dialog.show();
    }

    private void pickGender() {
        AnalyticsHelper.logEvent("Select_I am a_RS1");
        // Preselects the current gender code in the picker, or nothing when the bean has no
        // gender.
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // A non-empty pick stores selectKeysTotal as the gender code. An empty pick leaves
                // the bean's gender as it was.
                mMustacheManager.getGender().selected = selectKeys;
                if (!TextUtils.isEmpty(selectKeys)) {
                    RegisterBean.getInstance().setGender(selectKeysTotal);
                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S1");
                    } else if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S1");
                    } else if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S1");
                    }
                }
                // This tests the bean and not the pick, so a gender set earlier still takes this
                // branch after an empty pick.
                if (RegisterBean.getInstance().getGender() != null) {
                    tempGender = selectValues;
                    isGenderNone = btvOwnGender.showContent(tempGender, false);
                    // keysOfMale, keysOfFemale and keysOfCouple are comma lists matched by
                    // position, and the sought gender is the entry at the same position in the
                    // paired list.
                    String[] females = mMustacheManager.getGender().keysOfFemale.split(",");
                    String[] mans = mMustacheManager.getGender().keysOfMale.split(",");
                    String[] couples = mMustacheManager.getGender().keysOfCouple.split(",");
                    // When the key is not found in its list, index stays 0 and the first paired
                    // entry is used.
                    int index = 0;

                    // Male maps to the female list, female maps to the male list, and couple maps
                    // to the same position in the couple list. For example, with keysOfMale "1,3"
                    // and keysOfFemale "2,4", picking "3" finds index 1 and sets lookingfor to 4.
                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        for (int j = 0; j < mans.length; j++) {
                            if (selectKeys.equals(mans[j])) {
                                index = j;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(females[index]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(females[index]));
                    }
                    if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        for (int j = 0; j < females.length; j++) {
                            if (selectKeys.equals(females[j])) {
                                index = j;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(mans[index]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(mans[index]));
                    }

                    if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        for (int j = 0; j < couples.length; j++) {
                            if (selectKeys.equals(couples[j])) {
                                index = j;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(couples[index]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(couples[index]));
                    }
                    setCanClickable();
                    // When seeking is clickable, the host moves on from the gender field.
                    // Otherwise the age picker opens at once, because the seeking value has
                    // already been set automatically.
                    if(ViewUtils.getBoolean(R.bool.can_click_seek)){
                        callBack.callNextViewClick(btvOwnGender);
                    }else {
                        pickAge();
                    }
                } else {
                    // Reached only when the bean still has no gender after the pick.
                    isGenderNone = btvOwnGender.noContent();
                    setCanClickable();
                }
            }

            @Override
            public void back() {

            }
        }, false, true);
    }

    private void pickSeekingGender() {
        AnalyticsHelper.logEvent("Select_Seeking a_RS1");
        // Preselects the current lookingfor code, or nothing when it is null.
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getMatchGender().selected = selectKeys;
                if (!TextUtils.isEmpty(selectKeys)) {
                    // The analytics checks reuse the own-gender key tests on the seeking keys, so
                    // both pickers log the same man, woman and couple events.
                    RegisterBean.getInstance().setLookingfor(selectKeysTotal);
                    if (mMustacheManager.getGender().isMale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Man_RS1S2");
                    } else if (mMustacheManager.getGender().isFemale(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Woman_RS1S2");
                    } else if (mMustacheManager.getGender().isCouple(selectKeys)) {
                        AnalyticsHelper.logEvent("Button_Couple_RS1S2");
                    }
                }
                if (RegisterBean.getInstance().getLookingfor() != null) {
                    tempMatchGender = selectValues;
                    isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                } else {
                    isMatchGenderNone = btvSeekingGender.noContent();
                }
                setCanClickable();
                // The host is told to move past the seeking field after every pick, whether or not
                // a value was chosen.
                callBack.callNextViewClick(btvSeekingGender);
            }

            @Override
            public void back() {
                // Going back from this picker asks the host to return to the field before seeking.
                callBack.callPreviousViewClick(btvSeekingGender);
            }
        }, true, true);
    }

    public void setCanClickable() {
    }

    /**
     * 释放界面时置空callBack并取消请求
     */
    @Override
    public void onDestroy() {
        if (callBack != null) {
            callBack = null;
        }
        // Cancelling an enqueued Retrofit call routes it to onFailure, which does nothing, so no
        // label update can run after the fragment is destroyed.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared again on detach, because onDetach can run without this fragment's onDestroy
        // having cleared it first.
        if (callBack != null) {
            callBack = null;
        }
        super.onDetach();
    }
}
