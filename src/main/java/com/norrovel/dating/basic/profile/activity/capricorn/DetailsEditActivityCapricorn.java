/*
 * Lets the signed-in user edit a fixed set of profile details, with one tappable row per field.
 * initUI binds the rows, fills them from the UserProfileBean passed in the "user_profile" extra,
 * and hides rows according to boolean resource flags. A tap opens the row's option dialog from the
 * shared MustacheManager singleton. A pick updates the row, the in-memory bean and a posted
 * UpdateMyProfileDetailEvent at once, and only then sends a one-field update request. If that
 * request fails or returns an error, the old value goes back into the row and the bean, and
 * another event is posted.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheAstrologicalSign;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheBeenPositiveFor;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheBikeType;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheBodyType;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheCarBrand;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheDisability;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheDistance;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheDrinking;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheEducation;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheEthnicity;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheEyeColor;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHairColor;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHaveChildren;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHavePets;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHeight;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheIncome;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheLanguage;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheMusic;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheMyRole;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheNetWorth;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheOccupation;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustachePersonality;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustachePolitical;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheReligion;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheRidingHabits;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheSmoking;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheTransgender;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWantChildren;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWeight;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.BeautyEditLayout;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The annotation names the layout resource for this screen, and bindView looks up every row id in
 * that layout.
 */
@BindLayoutById(layoutId = "activity_edit_profile_detail_capri")
public class DetailsEditActivityCapricorn extends ToolbarActivity {

    /**
     * One row per editable field. Each is filled in initData, made clickable in bindView and
     * dispatched by its id in onClick.
     */
    private BeautyEditLayout betMyrole;
    private BeautyEditLayout betMusicType;
    private BeautyEditLayout betEthnicity;
    private BeautyEditLayout betHeight;
    private BeautyEditLayout betDrinking;
    private BeautyEditLayout betPersonality;
    private BeautyEditLayout betLanguage;
    private BeautyEditLayout betEducation;
    private BeautyEditLayout betOccupation;
    private BeautyEditLayout betIncome;
    private BeautyEditLayout betBodyType;
    private BeautyEditLayout betReligion;
    private BeautyEditLayout betSign;

    /**
     * Holds the latest one-field update request. Every pick replaces it, so only the newest
     * request is kept here.
     */
    private Call call1;
    /**
     * Request started by the map-based updateProfile overload.
     */
    private Call callUpdateProfile;

    /**
     * Created lazily through getMyProfileEditBean. initData fills it with birth date parts,
     * relationship status and gender.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Theme text color given to the placeholder label. initUI sets it before initData reads it.
     */
    private int colorPrimary;
    private String tempGender;
    /**
     * Placeholder label shown on rows that have no usable value. initUI sets it before initData
     * and the click handlers need it.
     */
    private String editStr;

    /**
     * Returns the same instance on every call after the first, so values written in initData all
     * land in one bean.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }
    /**
     * A singleton whose option sets carry a mutable selected key shared with any other user of the
     * manager. Every read of getData here is preceded by setting selected, because the text
     * depends on it.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Comes from the intent extra. initData skips all filling when it is null, but onClick and the
     * request callbacks dereference it without a check.
     */
    protected UserProfileBean userProfileBean;
    /**
     * Recomputed by setUserStatus. It keeps its last value when there is no current user.
     */
    private boolean isUserSuspended = false;
    /**
     * True between onPause and onResume. onUserGoldServiceEvent reads it to act only while the
     * screen is not in front.
     */
    private boolean thisIsPause = false;

    @Override
    protected void getExtraData() {
        // Reads the serializable extra stored under "user_profile". If the extra is missing, the
        // field stays null and initData shows nothing.
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            // Tints the back icon with the navigation color. The null check guards against a
            // toolbar whose icon could not be set.
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // The toolbar's first child receives a touch listener that swaps the icon tint to the
        // disabled color on press and to the theme color on release. Any other action, including a
        // cancelled touch, leaves the tint unchanged.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://点击时
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP://点击结束
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the normal navigation click
                // still fires after the tint change.
                return false;
            }
        });
        setCenterTitle(R.string.label_details);
    }

    @Override
    protected void initUI() {
        // Without a logged-in user the screen closes before any view is bound or any subscriber is
        // registered.
        if (App.getCurrentUser() == null) {
            finish();
            return;
        }
        // Both values must be set before initData, which passes them to showContent for empty
        // rows.
        editStr = ViewUtils.getString(R.string.label_add);
        colorPrimary = ViewUtils.getColor(R.color.text_theme);
        // bindView has to run first, because initData and setUserStatus call methods on the row
        // fields it assigns.
        bindView();
        initData();

        // Runs after initData, so income visibility is finally decided here. initData only ever
        // hides that row, while this call can show or hide it.
        setUserStatus();

        // Registers for the gold and suspension events. onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up each row and makes the activity its click listener, so every tap reaches onClick
     * and is routed by view id.
     */
    private void bindView() {
        betMyrole = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betMyrole);
        betMyrole.setOnClickListener(this);
        betHeight = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHeight);
        betHeight.setOnClickListener(this);
        betBodyType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betBodyType);
        betBodyType.setOnClickListener(this);
        betEthnicity = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betEthnicity);
        betEthnicity.setOnClickListener(this);
        betReligion = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betReligion);
        betReligion.setOnClickListener(this);
        betSign = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betSign);
        betSign.setOnClickListener(this);
        betPersonality = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betPersonality);
        betPersonality.setOnClickListener(this);
        betLanguage = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betLanguage);
        betLanguage.setOnClickListener(this);
        betEducation = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betEducation);
        betEducation.setOnClickListener(this);
        betOccupation = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betOccupation);
        betOccupation.setOnClickListener(this);
        betIncome = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betIncome);
        betIncome.setOnClickListener(this);
        betDrinking = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betDrinking);
        betDrinking.setOnClickListener(this);

        betMusicType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betMusicType);
        betMusicType.setOnClickListener(this);
    }

    /**
     * Recomputes suspension and applies it to the income row, which is the only row this status
     * affects.
     */
    private void setUserStatus() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {

            // A user counts as suspended when either the top-level flag or the flag in the
            // complete profile info equals 1. For example, top-level 0 and nested 1 gives true.
            isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        }

        // Income shows only when the user is not suspended and the app_support_income flag is
        // true. Either condition alone hides it.
        betIncome.setVisibility(isUserSuspended || !ViewUtils.getBoolean(R.bool.app_support_income) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills every row from userProfileBean using one pattern: set the option set's selected key to
     * the stored value, read its display text, then choose. The row shows the highlighted
     * placeholder when the text is empty, equals the default data string, or isBlank accepts the
     * stored value; otherwise it shows the text unhighlighted. With a null userProfileBean nothing
     * is filled.
     */
    private void initData() {
        if (userProfileBean != null) {
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            // The birth date parts come from getCurrentUser, not from userProfileBean. Empty
            // strings are skipped, but non-numeric text makes parseInt throw.
            if (!TextUtils.isEmpty(getCurrentUser().getAge_year())) {
                getMyProfileEditBean().setAge_year(Integer.parseInt(getCurrentUser().getAge_year()));
            }
            if (!TextUtils.isEmpty(getCurrentUser().getAge_month())) {
                getMyProfileEditBean().setAge_month(Integer.parseInt(getCurrentUser().getAge_month()));
            }
            if (!TextUtils.isEmpty(getCurrentUser().getAge_day())) {
                getMyProfileEditBean().setAge_day(Integer.parseInt(getCurrentUser().getAge_day()));
            }
            // set relationship_status, gender
            getMyProfileEditBean().setRelationship_status(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status());
            getMyProfileEditBean().setGender(getCurrentUser().getGender());
            mMustacheManager.getGender().selected = App.getCurrentUser().getGender();


            // ethnicity
            mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
            // Ethnicity uses all three placeholder tests: empty text, the default string, or
            // isBlank on the stored value.
            String ethnicityContent = mMustacheManager.getEthnicity().getData();
            if (TextUtils.isEmpty(ethnicityContent) || ethnicityContent.equals(dataDefaultStr) || mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
                betEthnicity.showContent(editStr, colorPrimary);
            } else {
                betEthnicity.showContent(ethnicityContent, false);
            }

            // height
            mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
            // Height uses only the empty and default-string tests. isBlank is not consulted for
            // this row or for income.
            String heightContent = mMustacheManager.getHeight().getData();
            if (TextUtils.isEmpty(heightContent) || heightContent.equals(dataDefaultStr)) {
                betHeight.showContent(editStr, colorPrimary);
            } else {
                betHeight.showContent(heightContent, false);
            }

            // my role
            mMustacheManager.getMyRole().selected = userProfileBean.getDetail().getBasics().getRole_type();
            // The role row reads its text through getData with argument 1 rather than the plain
            // getData used by single-choice rows.
            String myRolwContent = mMustacheManager.getMyRole().getData(1);
            if (TextUtils.isEmpty(myRolwContent) || dataDefaultStr.equals(myRolwContent)) {
                betMyrole.showContent(editStr, colorPrimary);
            } else {
                betMyrole.showContent(myRolwContent, false);
            }

            // Music
            if (ViewUtils.getBoolean(R.bool.app_support_music)) {
                // The stored music value is tested before being set as selected. A blank or empty
                // value shows the placeholder and leaves the singleton's previous selection in
                // place.
                String musicContent = userProfileBean.getDetail().getPersonalinfo().getEnjoy_music();
                if (TextUtils.isEmpty(musicContent) || mMustacheManager.getMusic().isBlank(musicContent)) {
                    betMusicType.showContent(editStr, colorPrimary);
                } else {
                    mMustacheManager.getMusic().selected = musicContent;
                    // The stored music value is a number, the selectKeysTotal saved by a
                    // multi-select pick. It is parsed and expanded into one ";"-joined line with
                    // an empty fallback, so a non-numeric stored value makes parseInt throw.
                    String music = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(musicContent), ";", "");
                    if (TextUtils.isEmpty(music) || dataDefaultStr.equals(music)) {
                        betMusicType.showContent(editStr, colorPrimary);
                    } else {
                        betMusicType.showContent(music, false);
                    }
                }
            } else {
                betMusicType.setVisibility(View.GONE);
            }

            // Drinking
            mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
            String drinkingContent = mMustacheManager.getDrinking().getData();
            if (TextUtils.isEmpty(drinkingContent) || drinkingContent.equals(dataDefaultStr) || mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
                betDrinking.showContent(editStr, colorPrimary);
            } else {
                betDrinking.showContent(drinkingContent, false);
            }

            // language
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            // An empty stored language skips the block entirely, so the row keeps whatever text
            // the layout gave it instead of the placeholder.
            if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
                // Like music, the language value is a numeric total expanded into a ";"-joined
                // line, but here the living-with default string is the fallback.
                String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                if (TextUtils.isEmpty(tempLanguage) || tempLanguage.equals(dataDefaultStr) || mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                    betLanguage.showContent(editStr, colorPrimary);
                } else {
                    betLanguage.showContent(tempLanguage, false);
                }
            }

            // body type
            mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
            String bodyTypeContent = mMustacheManager.getBodyType().getData();
            if (TextUtils.isEmpty(bodyTypeContent) || bodyTypeContent.equals(dataDefaultStr) || mMustacheManager.getBodyType().isBlank(userProfileBean.getDetail().getBasics().getBody_type())) {
                betBodyType.showContent(editStr, colorPrimary);
            } else {
                betBodyType.showContent(bodyTypeContent, false);
            }

            // The religion, education, occupation and income rows are each shown only when their
            // app_support flag is true; otherwise they are hidden.
            if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
                // Religion
                mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
                String religionContent = mMustacheManager.getReligion().getData();
                if (TextUtils.isEmpty(religionContent) || religionContent.equals(dataDefaultStr) || mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                    betReligion.showContent(editStr, colorPrimary);
                } else {
                    betReligion.showContent(religionContent, false);
                }
            } else {
                betReligion.setVisibility(View.GONE);
            }

            // Sign
            mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            String signContent = mMustacheManager.getAstrologicalSign().getData();
            if (TextUtils.isEmpty(signContent) || signContent.equals(dataDefaultStr) || mMustacheManager.getAstrologicalSign().isBlank(userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
                betSign.showContent(editStr, colorPrimary);
            } else {
                betSign.showContent(signContent, false);
            }

            // Personality
            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            // Personality, like role, reads its text through getData(1).
            String personality = mMustacheManager.getPersonality().getData(1);
            if (TextUtils.isEmpty(personality) || personality.equals(dataDefaultStr) || mMustacheManager.getPersonality().isBlank(userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
                betPersonality.showContent(editStr, colorPrimary);
            } else {
                betPersonality.showContent(personality, false);
            }

            if (ViewUtils.getBoolean(R.bool.app_support_education)) {
                // Education
                mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
                // Education reads its text through getData(2), unlike the other single-choice
                // rows.
                String educationContent = mMustacheManager.getEducation().getData(2);
                if (TextUtils.isEmpty(educationContent) || educationContent.equals(dataDefaultStr) || mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                    betEducation.showContent(editStr, colorPrimary);
                } else {
                    betEducation.showContent(educationContent, false);
                }
            } else {
                betEducation.setVisibility(View.GONE);
            }

            if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
                // Occupation
                mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
                String occupationContent = mMustacheManager.getOccupation().getData();
                if (TextUtils.isEmpty(occupationContent) || occupationContent.equals(dataDefaultStr) || mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                    betOccupation.showContent(editStr, colorPrimary);
                } else {
                    betOccupation.showContent(occupationContent, false);
                }
            } else {
                betOccupation.setVisibility(View.GONE);
            }

            // income
            if (ViewUtils.getBoolean(R.bool.app_support_income)) {
                // Income is filled here but may still be hidden by setUserStatus, which runs after
                // initData.
                mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
                String incomeContent = mMustacheManager.getIncome().getData();
                if (TextUtils.isEmpty(incomeContent) || incomeContent.equals(dataDefaultStr)) {
                    betIncome.showContent(editStr, colorPrimary);
                } else {
                    betIncome.showContent(incomeContent, false);
                }
            } else {
                betIncome.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        String tempMyrole;
        // Repeated taps within the fast-click window are dropped, so a double tap cannot open two
        // dialogs.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // Ignores taps when the base activity reference is null.
        if (mActivity == null) {
            return;
        }
        // Each branch reads the field's current stored value as originalValue, so a failed request
        // can restore it. After a successful pick the bean already holds the new value, and a
        // later tap treats that value as the original.
        int id = v.getId();
        if (id == R.id.betEthnicity) {
            String ethnicityVal = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), ethnicityVal, false, "");
        } else if (id == R.id.betMyrole) {
            // Role, music, language and personality are multi-select with isTotal true, so the
            // server receives selectKeysTotal instead of the key string.
            tempMyrole = userProfileBean.getDetail().getBasics().getRole_type();
            setProfileDetails(betMyrole, R.string.lable_my_role, true, mMustacheManager.getMyRole(), tempMyrole, true, "");
        } else if (id == R.id.betHeight) {
            String heightVal = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), heightVal, false, "");
        } else if (id == R.id.betDrinking) {
            String drinkVal = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), drinkVal, false, "");
        } else if (id == R.id.betMusicType) {
            String music = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            // Music passes the "edit" label as the text shown when the pick returns no values.
            setProfileDetails(betMusicType, R.string.label_music, true, mMustacheManager.getMusic(), music, true, ViewUtils.getString(R.string.label_edit));
        } else if (id == R.id.betLanguage) {
            // Resets the language selection to the stored value before the dialog opens. Only
            // language and personality are reset in onClick.
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            String lanVal = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            // Language and personality use the eight-argument overload, which caps picks at 5 and
            // shows the "ask me" text when nothing is chosen.
            setProfileDetails(betLanguage, R.string.label_languages, true, mMustacheManager.getLanguage(), lanVal, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betBodyType) {
            String bodyTypeVal = userProfileBean.getDetail().getBasics().getBody_type();
            // Single-choice rows pass an empty string as the empty-pick text, so clearing such a
            // field leaves the row blank rather than showing the placeholder.
            setProfileDetails(betBodyType, R.string.label_body_type, false, mMustacheManager.getBodyType(), bodyTypeVal, false, "");
        } else if (id == R.id.betReligion) {
            String religionVal = userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(betReligion, R.string.label_religion, false, mMustacheManager.getReligion(), religionVal, false, "");
        } else if (id == R.id.betSign) {
            String signVal = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            setProfileDetails(betSign, R.string.label_astrological_sign, false, mMustacheManager.getAstrologicalSign(), signVal, false, "");
        } else if (id == R.id.betPersonality) {
            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            String lanVal1 = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            setProfileDetails(betPersonality, R.string.label_personality, true, mMustacheManager.getPersonality(), lanVal1, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betEducation) {
            String educationVal = userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(betEducation, R.string.label_education, false, mMustacheManager.getEducation(), educationVal, false, "");
        } else if (id == R.id.betOccupation) {
            String occupationVal = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(betOccupation, R.string.label_occupation, false, mMustacheManager.getOccupation(), occupationVal, false, "");
        } else if (id == R.id.betIncome) {
            String incomeVal = userProfileBean.getDetail().getWorth().getIncome();
            setProfileDetails(betIncome, R.string.label_income, false, mMustacheManager.getIncome(), incomeVal, false, "");
        }
    }

    /**
     * Sends the map without a callback, so only the shared success and failure paths below run.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Sends several fields in one request. On success saveUser runs, the optional callback is
     * told, and an UpdateMyProfileEvent with two empty strings is posted. On failure the base
     * handling runs before the callback's failure method.
     */
    private void updateProfile(Map<String, Object> param, final MyProfileEditActivity.UpdateProfileSuccessCallback callback) {
        callUpdateProfile = RestClient.updateProfile(param);
        callUpdateProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }

                EventUtils.post(new UpdateMyProfileEvent("", ""));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Assumes the error list has at least one entry. An empty list throws here.
                ToastUtils.textToast(errorBean.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // The base failure handling runs first, then the caller's failure callback if one
                // was given.
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Single-select and multi-select rows without a pick limit come through here, with a
     * selectMaximum of 0.
     */
    protected void setProfileDetails(final BeautyEditLayout tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String sd) {
        setProfileDetails(tvProfile, title, isMultiSelect, mustacheBase, originalValue, isTotal, sd, 0);
    }

    /**
     * Opens the option dialog for one row and handles its result: it updates the row text, writes
     * the value into userProfileBean, posts the detail event, then sends the request. The request
     * callbacks restore the row and bean on failure or error.
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String sd, int selectMaximum) {
        // afterNeedGold becomes true only for the income row, and only when income already has
        // displayed text. For example, an income key that getData resolves to a real label passes
        // true, while an empty or default label passes false.
        boolean afterNeedGold = false;
        if (tvProfile.equals(betIncome)) {
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            String incomeContent = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(incomeContent) && !incomeContent.equals(dataDefaultStr)) {
                afterNeedGold = true;
            }
        }
        // A local string loaded from the same resource as the editStr field. The callbacks below
        // use this local value.
        final String editStr = ViewUtils.getString(R.string.label_add);

        // Set for the role row here; betLivingWith is another id that would also match.
        boolean isSpecialField =
                tvProfile.getId() == R.id.betLivingWith
                        || tvProfile.getId() == R.id.betMyrole;

        mustacheBase.showDataPickDialog(getSupportFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, final String selectKeys, final String selectValues, int selectKeysTotal) {
                // A Disability pick whose key string is exactly "1003" shows the
                // tips_hid_living_with toast. The pick is still shown and saved in the usual way.
                if (mustacheBase instanceof MustacheDisability && "1003".equals(selectKeys)) {
                    ToastUtils.textToast(getApplicationContext(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                // The selected key is updated first, so any later getData on this option set
                // reflects the new pick.
                mustacheBase.selected = selectKeys;
                if (TextUtils.isEmpty(selectValues)) {
                    // An empty pick shows the caller's sd text unhighlighted.
                    tvProfile.showContent(sd, false);
                } else {
                    // Text containing "$" is shown as is and skips the leave-this-blank test.
                    if (selectValues.contains(("$"))) {
                        tvProfile.showContent(selectValues, false);
                    } else if (mustacheBase instanceof MustacheManager.MustacheDisability
                            || mustacheBase instanceof MustacheHaveChildren
                            || mustacheBase instanceof MustacheHavePets) {
                        String selectedReplaceStr = selectValues;
                        // For Disability, HaveChildren and HavePets, carriage returns and newlines
                        // are removed before the text is tested and shown.
                        selectedReplaceStr = selectedReplaceStr.replaceAll("\r|\n", "");

                        // Only the picked text is lower-cased, so the match works when the
                        // leave_this_blank resource is itself lower case. A match shows the
                        // highlighted placeholder.
                        if (selectedReplaceStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectedReplaceStr, false);
                        }
                    } else {
                        if (selectValues.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectValues, false);
                        }
                    }
                    // For Disability and Language, the text shown above is replaced by an
                    // expansion of selectKeysTotal into a ";"-joined line. This call wins over the
                    // earlier one.
                    if (mustacheBase instanceof MustacheDisability) {
                        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        // Disability text additionally goes through liveWithNoParenthese before
                        // the blank test.
                        tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);
                        if (tempLivingWith.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLivingWith, false);
                        }
                    } else if (mustacheBase instanceof MustacheLanguage) {

                        String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (tempLanguage.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLanguage, false);
                        }
                    }
                }

                // getHttpRequestParam returns the server field name and also writes the value into
                // the bean. When isTotal is set, the second call overwrites that write with the
                // total. For example, with a total of 6 the bean field becomes "6".
                String param = getHttpRequestParam(mustacheBase, selectKeys);
                if (isTotal) {
                    param = getHttpRequestParam(mustacheBase, "" + selectKeysTotal);
                }

                // The value sent matches what was written into the bean: the key string for single
                // choice, or the total as decimal text for multi-select.
                String paramValue = selectKeys;
                if (isTotal) {
                    paramValue = "" + selectKeysTotal;
                }

                // Writes the value and posts UpdateMyProfileDetailEvent before the request starts,
                // so listeners see the change right away.
                updateProfileNewValue(mustacheBase, paramValue);
                // Sends one field name and value. Only the newest request is kept in call1.
                call1 = RestClient.updateProfile(param, paramValue);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Success only logs, because the bean and the row already hold the new
                        // value.
                        Log.i("test", response.toString());
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);

                        // Chooses between two network messages based on NetworkUtil's result.
                        // Either message is shown only once through textToastOnce.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        // Restores the row and bean to originalValue, then posts the restored
                        // detail so listeners drop the optimistic value.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
                        EventUtils.post(detailEvent);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error also restores the old value, and its message travels in
                        // the posted event rather than in a toast.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), errorBean.getErrmsg());
                        EventUtils.post(detailEvent);
                    }
                });

            }

            @Override
            public void back() {

            }
        }, selectMaximum, afterNeedGold, isSpecialField);
    }

    /**
     * Maps the option set's type to the server field name and writes selectKeys into the matching
     * bean field. An unmatched type returns an empty name and writes nothing. Income maps to
     * "type", and music is written straight to its public enjoy_music field.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        String param = "";

        // The instanceof chain stops at the first match, so an option set matching two types would
        // take the earlier branch.
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(selectKeys);
            param = "positive_for";
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
            param = "ethnicity";
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(selectKeys);
            param = "height";
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(selectKeys);
            param = "drinker";
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(selectKeys);
            param = "have_children";
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(selectKeys);
            param = "pets";
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(selectKeys);
            param = "language";
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(selectKeys);
            param = "hair";
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(selectKeys);
            param = "eyes";
        } else if (mustacheBase instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(selectKeys);
            param = "transgender_type";
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(selectKeys);
            param = "body";
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(selectKeys);
            param = "car_owner";
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(selectKeys);
            param = "weight";
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(selectKeys);
            param = "m_type";
        }
        // worth
        else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(selectKeys);
            param = "net_worth";
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(selectKeys);
            param = "education";
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(selectKeys);
            param = "occupation";
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(selectKeys);
            param = "type";
        }
        // personal info
        else if (mustacheBase instanceof MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectKeys);
            param = "political_beliefs";
        } else if (mustacheBase instanceof MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(selectKeys);
            param = "personality";
        } else if (mustacheBase instanceof MustacheDistance) {
            userProfileBean.getDetail().getPersonalinfo().setDistance(selectKeys);
            param = "distance";
        }
        // lifestyle
        else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(selectKeys);
            param = "smoker";
        } else if (mustacheBase instanceof MustacheDisability) {
            userProfileBean.getAbout().setDisability(selectKeys);
            param = "disability";
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(selectKeys);
            param = "want_children";
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectKeys);
            param = "religion";
        } else if (mustacheBase instanceof MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(selectKeys);
            param = "passenger_type";
        } else if (mustacheBase instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(selectKeys);
            param = "astrological_sign";
        } else if (mustacheBase instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = selectKeys;
            param = "enjoy_music";
        } else if (mustacheBase instanceof MustacheMyRole) {
            userProfileBean.getDetail().getBasics().setRole_type(selectKeys);
            param = "role_type";
        }


        return param;
    }

    /**
     * Puts a field back to its value from before the pick. It resets selected, recomputes the row
     * text with the plain getData, and shows the placeholder if that text is empty, equals the
     * default string, or the original contains the leave-this-blank text.
     */
    private void setOriginalProfileValue(final BeautyEditLayout tvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String showContent = mustacheBase.getData();
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_add);
        // The leave-this-blank test lower-cases only originalValue. A null or empty original skips
        // it, leaving the decision to the other two tests.
        if (TextUtils.isEmpty(showContent) || showContent.equals(dataDefaultStr) || (!TextUtils.isEmpty(originalValue) && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(editStr, colorPrimary);
        } else {
            tvProfile.showContent(showContent, false);
        }
        // Writes originalValue back into the bean field for the matching option type, undoing the
        // earlier write so the next event carries the old value.
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheMyRole) {
            userProfileBean.getDetail().getBasics().setRole_type(originalValue);
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(originalValue);
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        }
        // worth
        else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        }
        // lifestyle
        else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustacheBase instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustacheBase instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustacheBase instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        } else if (mustacheBase instanceof MustacheDisability) {
            userProfileBean.getAbout().setDisability(originalValue);
        } else if (mustacheBase instanceof MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(originalValue);
        } else if (mustacheBase instanceof MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(originalValue);
        } else if (mustacheBase instanceof MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(originalValue);
        }
    }

    /**
     * Writes the picked value into the bean for the matched type, then always posts
     * UpdateMyProfileDetailEvent. Personality, Political, Disability and RidingHabits have no
     * branch here, so for them only getHttpRequestParam's earlier write applies.
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String newValue) {
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustacheBase instanceof MustacheMyRole) {
            userProfileBean.getDetail().getBasics().setRole_type(newValue);
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustacheBase instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = newValue;
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(newValue);
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(newValue);
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(newValue);
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(newValue);
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(newValue);
        } else if (mustacheBase instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(newValue);
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(newValue);
        }
        // worth
        else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(newValue);
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(newValue);
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(newValue);
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(newValue);
        }
        // lifestyle
        else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(newValue);
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
        } else if (mustacheBase instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(newValue);
        } else if (mustacheBase instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(newValue);
        }
        // Posted even when no branch matched, so listeners are notified on every pick.
        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
        EventUtils.post(detailEvent);
    }

    @Override
    protected void onPause() {
        // Set before super.onPause, so it is already true when the gold event arrives during
        // pausing or afterwards.
        thisIsPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Cleared when the screen returns to the front, so gold events received while it is
        // visible are ignored.
        thisIsPause = false;
        super.onResume();
    }

    /**
     * A gold event received while the screen is paused closes this instance and opens a new one
     * with the current, already edited userProfileBean. The new instance rebuilds its rows from
     * those values. A non-gold event, or one received while the screen is in front, does nothing.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event.isGold && thisIsPause) {
            finish();

            Intent editIntent = new Intent(mActivity, DetailsEditActivityCapricorn.class);
            editIntent.putExtra("user_profile", userProfileBean);
            startActivity(editIntent);
        }
    }

    /**
     * Recomputes suspension and reapplies the income row's visibility.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserStatus();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, balancing the registration in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
