/*
 * Shows the user's profile details as a column of editable rows and saves each change to the
 * server as soon as it is picked. The profile bean arrives as the intent extra "user_profile".
 * initUI binds every row, fills it from the MustacheManager lookup tables, and applies the
 * resource flags that hide rows. A tap on a list-backed row goes through setProfileDetails. That
 * method opens the table's pick dialog, writes the pick into the local bean and the row, posts
 * UpdateMyProfileDetailEvent and sends a single-field RestClient.updateProfile call; on error or
 * failure the row and bean are restored to the value from before the tap. Birthday, gender and
 * relationship are handled in onClick and saved through the map-based updateProfile, which calls
 * saveUser and posts UpdateMyProfileEvent. The screen is registered on EventBus from initUI until
 * onDestroy, so it can react to suspension and gold-status events.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyEditLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The layout is attached by resource name through the BindLayoutById annotation. The screen relies
 * on ToolbarActivity for mToolbar, mActivity, mContext, openPage, saveUser and getCurrentUser.
 * Rows are dispatched in onClick, so this activity is itself the click listener for every row.
 */
@BindLayoutById(layoutId = "activity_edit_profile_details")
public class DetailsEditActivity extends ToolbarActivity {

    /**
     * Holds the profile being edited, read from the "user_profile" extra. The pick handlers,
     * updateProfileNewValue and setOriginalProfileValue all write their values straight into this
     * bean. The same instance is put back into the intent when the screen restarts after a gold
     * event.
     */
    protected UserProfileBean userProfileBean;

    /**
     * Source of every lookup table used here. Each table's public selected field is set before
     * that table's text is read. initData, onClick and the pick callbacks all assign it.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Only this field carries BindViewById. bindView still assigns it and every other row
     * explicitly with findViewById, so the rows do not depend on the annotation.
     */
    @BindViewById
    protected BeautyEditLayout btvUsernameChange;
    protected BeautyEditLayout btvGender;
    protected BeautyEditLayout btvRelationship;
    protected BeautyEditLayout btvBirthday;
    private BeautyEditLayout betHeight;
    private BeautyEditLayout betEthnicity;
    private BeautyEditLayout betSmoking;
    private BeautyEditLayout betDrinking;
    private BeautyEditLayout betHaveChildren;
    private BeautyEditLayout betWantChildren;
    private BeautyEditLayout betHavePet;
    private BeautyEditLayout betMusicType;
    private BeautyEditLayout betLanguage;
    private BeautyEditLayout betHairColor;
    private BeautyEditLayout betEyeColor;
    private BeautyEditLayout betTransgender;
    private BeautyEditLayout betBodyType;
    private BeautyEditLayout betBikeType;
    private BeautyEditLayout betRidingHabits;
    private BeautyEditLayout betReligion;
    private BeautyEditLayout betSign;
    private BeautyEditLayout betPersonality;
    private BeautyEditLayout betEducation;
    private BeautyEditLayout betOccupation;
    private BeautyEditLayout betIncome;
    private BeautyEditLayout betNetWorth;
    private BeautyEditLayout betPoliticalBeliefs;
    private BeautyEditLayout betDistancePreference;
    protected BeautyEditLayout betLivingWith;
    protected BeautyEditLayout betPositiverFor;
    private BeautyEditLayout betCarOwner;
    private BeautyEditLayout betWeight;

    /**
     * Request for the latest single-field update from setProfileDetails. It is overwritten on each
     * pick, so it refers only to the most recent call.
     */
    private Call call1;
    /**
     * Request for the latest map-based update: birthday, gender or relationship. It is replaced on
     * each updateProfile call.
     */
    private Call callUpdateProfile;

    /**
     * Working copy of birthday, gender and relationship. It is created on demand by
     * getMyProfileEditBean, seeded in initData and read back by the update helpers.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * True when either suspension flag on the current user equals 1. It is recomputed by
     * setUserStatus and decides whether the income and net-worth rows are shown.
     */
    private boolean isUserSuspended = false;
    /**
     * Display text of the last gender picked in the dialog. It is shown on the gender row right
     * after it is set.
     */
    private String tempGender;

    /**
     * True between onPause and onResume. onUserGoldServiceEvent uses it so the screen restarts
     * only when the event arrives while the screen is not in the foreground.
     */
    private boolean thisIsPause = false;


    /**
     * The "add" label shown on rows with no usable value. showLivingWithContent,
     * showTransgenderContent and setOriginalProfileValue use a local "edit" label instead, which
     * shadows this field.
     */
    private String editStr;
    /**
     * Colour passed with editStr so placeholder rows stand apart from rows showing a real value.
     */
    private int colorPrimary;


    /**
     * Lazily creates the edit bean, so callers never see null even when initData returned early
     * and never seeded it.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    @Override
    protected void getExtraData() {
        // Reads the serializable profile extra. A missing extra leaves userProfileBean null, and
        // initData then returns before filling any row.
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
    }

    @Override
    protected void initTopBar() {
        // Sets the back icon and tints it with the navigation colour. The getNavigationIcon null
        // check guards the tint in case no drawable is attached.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Adds press feedback to the toolbar's first child. ACTION_DOWN switches the icon to the
        // disabled theme colour and ACTION_UP to the normal theme colour. Other actions, such as
        // cancel, leave the current tint.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false does not consume the touch, so the normal navigation click still
                // runs after the tint change.
                return false;
            }
        });
        // Centre title for the details screen.
        setCenterTitle(R.string.label_details);
    }

    @Override
    protected void initUI() {
        // Without a logged-in user the screen closes before any view is bound. Every later step
        // reads App.getCurrentUser().
        if (App.getCurrentUser() == null) {
            finish();
            return;
        }
        // Caches the "add" placeholder text and primary colour before initData and the pick
        // callbacks use them.
        editStr = ViewUtils.getString(R.string.label_add);
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        // bindView has to run first, because initData and setUserStatus call showContent and
        // setVisibility on the row fields, which are null until bound.
        bindView();
        initData();
        // Runs after initData, so its income and net-worth visibility, driven by suspension,
        // replaces the visibility initData set for those two rows.
        setUserStatus();

        // Registration is required for the Subscribe methods below to receive events. onDestroy
        // removes it.
        EventBus.getDefault().register(this);

        // The gender row's visibility comes only from this resource flag, whatever initData
        // displayed in it.
        if (ViewUtils.getBoolean(R.bool.is_can_change_gender)) {
            btvGender.setVisibility(View.VISIBLE);
        } else {
            btvGender.setVisibility(View.GONE);
        }

        // Builds where app_is_trans is true hide username, gender, birthday and relationship. This
        // runs last, so it overrides the earlier visibility choices for those rows, including the
        // relationship flag applied in initData.
        if (ViewUtils.getBoolean(R.bool.app_is_trans)) {
            btvUsernameChange.setVisibility(View.GONE);
            btvGender.setVisibility(View.GONE);
            btvBirthday.setVisibility(View.GONE);
            btvRelationship.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up each row by id and makes this activity its click listener. Every row field,
     * including btvUsernameChange and the always-hidden distance row, is assigned here.
     */
    private void bindView() {

        betHeight = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHeight);
        betHeight.setOnClickListener(this);
        betBodyType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betBodyType);
        betBodyType.setOnClickListener(this);

        btvBirthday = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvBirthday);
        btvBirthday.setOnClickListener(this);
        betWeight = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betWeight);
        betWeight.setOnClickListener(this);
        betEyeColor = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betEyeColor);
        betEyeColor.setOnClickListener(this);
        betTransgender = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betTransgender);
        betTransgender.setOnClickListener(this);

        btvGender = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvGender);
        btvGender.setOnClickListener(this);
        btvRelationship = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvRelationship);
        btvRelationship.setOnClickListener(this);
        btvUsernameChange = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvUsernameChange);
        btvUsernameChange.setOnClickListener(this);

        betLivingWith = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betLivingWith);
        betLivingWith.setOnClickListener(this);
        betPositiverFor = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betPositiverFor);
        betPositiverFor.setOnClickListener(this);

        betHairColor = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHairColor);
        betHairColor.setOnClickListener(this);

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
        betPoliticalBeliefs = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betPoliticalBeliefs);
        betPoliticalBeliefs.setOnClickListener(this);
        betDistancePreference = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betDistancePreference);
        betDistancePreference.setOnClickListener(this);
        betOccupation = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betOccupation);
        betOccupation.setOnClickListener(this);
        betIncome = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betIncome);
        betIncome.setOnClickListener(this);
        betNetWorth = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betNetWorth);
        betNetWorth.setOnClickListener(this);
        betCarOwner = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betCarOwner);
        betCarOwner.setOnClickListener(this);

        betDrinking = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betDrinking);
        betDrinking.setOnClickListener(this);
        betSmoking = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betSmoking);
        betSmoking.setOnClickListener(this);

        betMusicType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betMusicType);
        betMusicType.setOnClickListener(this);
        betHaveChildren = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHaveChildren);
        betHaveChildren.setOnClickListener(this);
        betWantChildren = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betWantChildren);
        betWantChildren.setOnClickListener(this);
        betBikeType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betBikeType);
        betBikeType.setOnClickListener(this);
        betRidingHabits = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betRidingHabits);
        betRidingHabits.setOnClickListener(this);
        betHavePet = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHavePet);
        betHavePet.setOnClickListener(this);

    }

    /**
     * Marks the user suspended when either the top-level flag or the complete-profile flag is 1.
     * It then hides income and net worth for suspended users, but only for rows whose support flag
     * is on. Unsupported rows keep the GONE state from initData. It runs at start-up and again on
     * each UserSuspendedEvent.
     */
    private void setUserStatus() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null)
            isUserSuspended = (userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1);
        if (ViewUtils.getBoolean(R.bool.app_support_income))
            betIncome.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (ViewUtils.getBoolean(R.bool.app_support_net_worth))
            betNetWorth.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);


    }


    /**
     * Fills every row from userProfileBean and the current user. Most list rows follow one
     * pattern: set the table's selected key, read its text, and show it. The row shows the "add"
     * label in primary colour instead when the text is empty, equals the table's default-value
     * string, or, where isBlank is checked, the key counts as blank. Optional rows are hidden when
     * their support flag is false.
     */
    private void initData() {
        // Without a profile bean nothing is filled: rows keep their layout text, and the edit bean
        // is not seeded with birthday, gender or relationship.
        if (userProfileBean == null) return;

        // Text the tables return for an unset value. Comparing against it separates real values
        // from placeholders throughout this method.
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);

        // The stored age parts are strings and must parse as decimal integers. For example, year
        // "1990", month "7" and day "15" become 1990, 7 and 15 before being formatted for display.
        // A non-numeric part would throw NumberFormatException.
        String birthdayText = StringUtils.catBirthdayText(Integer.parseInt(getCurrentUser().getAge_year()), Integer.parseInt(getCurrentUser().getAge_month()), Integer.parseInt(getCurrentUser().getAge_day()), null);
        btvBirthday.showContent(birthdayText, false);
        // Seeds the edit bean with the same parsed numbers, so the date picker opens on the stored
        // birthday.
        getMyProfileEditBean().setAge_year(Integer.parseInt(getCurrentUser().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getCurrentUser().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getCurrentUser().getAge_day()));

        // Copies relationship and gender into the edit bean, so the relationship dialog can
        // preselect the current value.
        getMyProfileEditBean().setRelationship_status(getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getCurrentUser().getGender());

        String relationshipKey = getCurrentUser().getComplete_profile_info().getAbout().getRelationship_status();
        // Looks up the relationship text with an empty fallback and swaps an empty result for the
        // default-value string. If the key counts as blank, the "add" label is shown instead of
        // either.
        String relationshipText = MustacheManager.getInstance().getRelationshipStatus().getData(relationshipKey, "");
        if (TextUtils.isEmpty(relationshipText))
            relationshipText = ViewUtils.getString(R.string.mustache_data_default_value);
        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationshipKey)) {
            btvRelationship.showContent(editStr, colorPrimary);
        } else {
            btvRelationship.showContent(relationshipText, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
            btvRelationship.setVisibility(View.VISIBLE);
        } else {
            btvRelationship.setVisibility(View.GONE);
        }

        // Shows gender text from getSourceData and marks the current gender as selected, so the
        // gender dialog opens on it.
        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), ""), false);
        mMustacheManager.getGender().selected = App.getCurrentUser().getGender();

        // When can_click_seek is false, the gender row is made unclickable through
        // setEnableClick(false), even if it is shown.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
        }

        // Sets the gold badge and username text before the rest of the rows are filled.
        makeChangeUsernameGold();

        //living with
        if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
            // The living-with row is shown when profile_living_with is true, or otherwise when
            // has_my_role is true. It is hidden only when both flags are false.
            showLivingWithContent();
        } else if (!ViewUtils.getBoolean(R.bool.has_my_role)) {
            betLivingWith.setVisibility(View.GONE);
        } else {
            showLivingWithContent();
        }

        //transgender
        if (!ViewUtils.getBoolean(R.bool.profile_transgender)) {
            betTransgender.setVisibility(View.GONE);
        } else {
            showTransgenderContent();
        }

        //been positive for
        if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
            // The key "0" is treated as no value and shows the "add" label without a lookup. Any
            // other key is looked up and falls back to "add" when the lookup text is empty or the
            // default.
            mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
            if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
                betPositiverFor.showContent(editStr, colorPrimary);
            } else {
                String positiveForContent = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
                if (!TextUtils.isEmpty(positiveForContent) && !positiveForContent.equals(dataDefaultStr)) {
                    betPositiverFor.showContent(positiveForContent, false);
                } else {
                    betPositiverFor.showContent(editStr, colorPrimary);
                }
            }
        } else {
            betPositiverFor.setVisibility(View.GONE);
        }

        //car type
        if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            // Car brand text comes from getData(1) after the selected key is set. The row needs
            // non-empty, non-default text and a key that is not blank to show a value.
            mMustacheManager.getCarBrand().selected = userProfileBean.getDetail().getOther().getCar_owner();
            String carStr = mMustacheManager.getCarBrand().getData(1);
            if (!TextUtils.isEmpty(carStr) && !carStr.equals(dataDefaultStr) && !mMustacheManager.getCarBrand().isBlank(userProfileBean.getDetail().getOther().getCar_owner())) {
                betCarOwner.showContent(carStr, false);
            } else {
                betCarOwner.showContent(editStr, colorPrimary);
            }
        } else {
            betCarOwner.setVisibility(View.GONE);
        }

        // Want-children uses the same selected, getData and isBlank test as the other list rows,
        // but only when app_support_want_children is on.
        if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            mMustacheManager.getWantChildren().selected = userProfileBean.getDetail().getLifestyle().getWant_children();
            String wantChildrenContent = mMustacheManager.getWantChildren().getData();
            if (!TextUtils.isEmpty(wantChildrenContent) && !wantChildrenContent.equals(dataDefaultStr) && !mMustacheManager.getWantChildren().isBlank(userProfileBean.getDetail().getLifestyle().getWant_children())) {
                betWantChildren.showContent(wantChildrenContent, false);
            } else {
                betWantChildren.showContent(editStr, colorPrimary);
            }
        } else {
            betWantChildren.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
            // Bike type text is looked up directly from the stored key with getData(key, 1). The
            // selected field is not set here, and there is no isBlank test, so only empty or
            // default text yields the "add" label.
            String bikeTypeContent = mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(), 1);
            if (!TextUtils.isEmpty(bikeTypeContent) && !bikeTypeContent.equals(dataDefaultStr)) {
                betBikeType.showContent(bikeTypeContent, false);
            } else {
                betBikeType.showContent(editStr, colorPrimary);
            }
        } else {
            betBikeType.setVisibility(View.GONE);
        }


        if (ViewUtils.getBoolean(R.bool.app_need_riding_habits)) {
            // Riding habits are looked up directly by key, without setting selected and without an
            // isBlank test.
            String ridingHabitsContent = mMustacheManager.getRidingHabits().getData(userProfileBean.getAbout().getPassenger_type());
            if (!TextUtils.isEmpty(ridingHabitsContent) && !ridingHabitsContent.equals(dataDefaultStr)) {
                betRidingHabits.showContent(ridingHabitsContent, false);
            } else {
                betRidingHabits.showContent(editStr, colorPrimary);
            }
        } else {
            betRidingHabits.setVisibility(View.GONE);
        }

        // When any of living-with, positive-for or transgender is visible, the height row is given
        // background type 5. This must run after those three rows' visibility has been decided
        // above.
        if (betLivingWith.getVisibility() == View.VISIBLE || betPositiverFor.getVisibility() == View.VISIBLE || betTransgender.getVisibility() == View.VISIBLE) {
            betHeight.setBackgroundType(5);
        }


        if (!ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            betNetWorth.setVisibility(View.GONE);
        } else {
            // A null net-worth key is forced to empty text, so the row shows "add" instead of
            // whatever the table would return for a null selection.
            mMustacheManager.getNetWorth().selected = userProfileBean.getDetail().getWorth().getNet_worth();
            String netWorthContent;
            if (userProfileBean.getDetail().getWorth().getNet_worth() == null) {
                netWorthContent = "";
            } else {
                netWorthContent = mMustacheManager.getNetWorth().getData();
            }

            if (!TextUtils.isEmpty(netWorthContent) && !netWorthContent.equals(dataDefaultStr)) {
                betNetWorth.showContent(netWorthContent, false);
            } else {
                betNetWorth.showContent(editStr, colorPrimary);
            }
        }

        // The ethnicity, height, smoking, drinking, hair, eye, body, sign and personality rows
        // below have no support flag, so they are always filled here. Their later visibility is
        // left to the layout.
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String ethnicityContent = mMustacheManager.getEthnicity().getData();
        if (!TextUtils.isEmpty(ethnicityContent) && !ethnicityContent.equals(dataDefaultStr) && !mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(ethnicityContent, false);
        } else {
            betEthnicity.showContent(editStr, colorPrimary);
        }


        // Height has no isBlank test: only empty or default text gives the "add" label.
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        String heightContent = mMustacheManager.getHeight().getData();
        if (!TextUtils.isEmpty(heightContent) && !heightContent.equals(dataDefaultStr)) {
            betHeight.showContent(heightContent, false);
        } else {
            betHeight.showContent(editStr, colorPrimary);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            mMustacheManager.getWeight().selected = userProfileBean.getDetail().getBasics().getWeight();
            // Weight passes the just-set selected value explicitly to getData rather than using
            // the no-argument form.
            String weightContent = mMustacheManager.getWeight().getData(mMustacheManager.getWeight().selected);
            if (!TextUtils.isEmpty(weightContent) && !weightContent.equals(dataDefaultStr)) {
                betWeight.showContent(weightContent, false);
            } else {
                betWeight.showContent(editStr, colorPrimary);
            }
        } else {
            betWeight.setVisibility(View.GONE);
        }

        // Smoking, and later drinking, have the three-part test: non-empty text, text that is not
        // the default, and a key that is not blank.
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String smokingContent = mMustacheManager.getSmoking().getData();
        if (!TextUtils.isEmpty(smokingContent) && !smokingContent.equals(dataDefaultStr) && !mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(smokingContent, false);
        } else {
            betSmoking.showContent(editStr, colorPrimary);
        }


        if (ViewUtils.getBoolean(R.bool.app_support_music)) {
            // Music keys are checked before parsing: an empty or blank key shows "add" without
            // touching Integer.parseInt. A valid key, for example "6", is parsed to 6 and expanded
            // into a single line of all matching labels joined by ";".
            String musicContent = userProfileBean.getDetail().getPersonalinfo().getEnjoy_music();
            if (!TextUtils.isEmpty(musicContent) && !mMustacheManager.getMusic().isBlank(musicContent)) {
                mMustacheManager.getMusic().selected = musicContent;
                String music = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(musicContent), ";", "");
                if (!TextUtils.isEmpty(music) && !dataDefaultStr.equals(music)) {
                    betMusicType.showContent(music, false);
                } else {
                    betMusicType.showContent(editStr, colorPrimary);
                }
            } else {
                betMusicType.showContent(editStr, colorPrimary);
            }
        } else {
            betMusicType.setVisibility(View.GONE);
        }

        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String drinkingContent = mMustacheManager.getDrinking().getData();
        if (!TextUtils.isEmpty(drinkingContent) && !drinkingContent.equals(dataDefaultStr) && !mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(drinkingContent, false);
        } else {
            betDrinking.showContent(editStr, colorPrimary);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
            mMustacheManager.getHaveChildren().selected = userProfileBean.getDetail().getLifestyle().getHave_children();
            String haveChildrenContent = mMustacheManager.getHaveChildren().getData();
            if (!TextUtils.isEmpty(haveChildrenContent) && !haveChildrenContent.equals(dataDefaultStr) && !mMustacheManager.getHaveChildren().isBlank(userProfileBean.getDetail().getLifestyle().getHave_children())) {
                betHaveChildren.showContent(haveChildrenContent, false);
            } else {
                betHaveChildren.showContent(editStr, colorPrimary);
            }
        } else {
            betHaveChildren.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_have_pets)) {
            mMustacheManager.getHavePets().selected = userProfileBean.getDetail().getLifestyle().getHave_pets();
            String havePetsContent = mMustacheManager.getHavePets().getData();
            if (!TextUtils.isEmpty(havePetsContent) && !havePetsContent.equals(dataDefaultStr) && !mMustacheManager.getHavePets().isBlank(userProfileBean.getDetail().getLifestyle().getHave_pets())) {
                betHavePet.showContent(havePetsContent, false);
            } else {
                betHavePet.showContent(editStr, colorPrimary);
            }
        } else {
            betHavePet.setVisibility(View.GONE);
        }

        // Language is stored as one number that getAllMustacheDataSingleLine expands into several
        // labels joined by ";". When the key is empty, no showContent call is made, so the row
        // keeps its layout text rather than showing "add".
        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
        if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
            String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            if (!TextUtils.isEmpty(tempLanguage) && !tempLanguage.equals(dataDefaultStr) && !mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                betLanguage.showContent(tempLanguage, false);
            } else {

                betLanguage.showContent(editStr, colorPrimary);
            }
        }

        mMustacheManager.getHairColor().selected = userProfileBean.getDetail().getBasics().getHair_color();
        String hairColorContent = mMustacheManager.getHairColor().getData();

        if (!TextUtils.isEmpty(hairColorContent) && !hairColorContent.equals(dataDefaultStr) && !mMustacheManager.getHairColor().isBlank(userProfileBean.getDetail().getBasics().getHair_color())) {
            betHairColor.showContent(hairColorContent, false);
        } else {
            betHairColor.showContent(editStr, colorPrimary);
        }
        mMustacheManager.getEyeColor().selected = userProfileBean.getDetail().getBasics().getEyes_color();
        String eyeColorContent = mMustacheManager.getEyeColor().getData();
        if (!TextUtils.isEmpty(eyeColorContent) && !eyeColorContent.equals(dataDefaultStr) && !mMustacheManager.getEyeColor().isBlank(userProfileBean.getDetail().getBasics().getEyes_color())) {
            betEyeColor.showContent(eyeColorContent, false);
        } else {
            betEyeColor.showContent(editStr, colorPrimary);
        }
        mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
        String bodyTypeContent = mMustacheManager.getBodyType().getData();
        if (!TextUtils.isEmpty(bodyTypeContent) && !bodyTypeContent.equals(dataDefaultStr) && !mMustacheManager.getBodyType().isBlank(userProfileBean.getDetail().getBasics().getBody_type())) {
            betBodyType.showContent(bodyTypeContent, false);
        } else {
            betBodyType.showContent(editStr, colorPrimary);
        }


        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
            String religionContent = mMustacheManager.getReligion().getData();
            if (!TextUtils.isEmpty(religionContent) && !religionContent.equals(dataDefaultStr) && !mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                betReligion.showContent(religionContent, false);
            } else {
                betReligion.showContent(editStr, colorPrimary);
            }
        } else {
            betReligion.setVisibility(View.GONE);
        }


        // Astrological sign follows the standard pattern with no support flag.
        mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
        String signContent = mMustacheManager.getAstrologicalSign().getData();
        if (!TextUtils.isEmpty(signContent) && !signContent.equals(dataDefaultStr) && !mMustacheManager.getAstrologicalSign().isBlank(userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
            betSign.showContent(signContent, false);
        } else {
            betSign.showContent(editStr, colorPrimary);
        }


        mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
        // Personality text is read with getData(1), unlike the no-argument form most rows use.
        String personality = mMustacheManager.getPersonality().getData(1);
        if (!TextUtils.isEmpty(personality) && !personality.equals(dataDefaultStr) && !mMustacheManager.getPersonality().isBlank(userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
            betPersonality.showContent(personality, false);
        } else {
            betPersonality.showContent(editStr, colorPrimary);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_education)) {
            mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
            // Education text is read with getData(2) and, like the other rows, needs non-default
            // text and a key that is not blank.
            String educationContent = mMustacheManager.getEducation().getData(2);
            if (!TextUtils.isEmpty(educationContent) && !educationContent.equals(dataDefaultStr) && !mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                betEducation.showContent(educationContent, false);
            } else {
                betEducation.showContent(editStr, colorPrimary);
            }
        } else {
            betEducation.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
            mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            String occupationContent = mMustacheManager.getOccupation().getData();
            if (!TextUtils.isEmpty(occupationContent) && !occupationContent.equals(dataDefaultStr) && !mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                betOccupation.showContent(occupationContent, false);
            } else {
                betOccupation.showContent(editStr, colorPrimary);
            }
        } else {
            betOccupation.setVisibility(View.GONE);
        }

        // Income has no isBlank test. setUserStatus, which runs after this method, can still hide
        // the row for suspended users.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
            String incomeContent = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(incomeContent) && !incomeContent.equals(dataDefaultStr)) {
                betIncome.showContent(incomeContent, false);
            } else {
                betIncome.showContent(editStr, colorPrimary);
            }
        } else {
            betIncome.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)) {
            mMustacheManager.getPolitical().selected = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            String politicalContent = mMustacheManager.getPolitical().getData();
            if (!TextUtils.isEmpty(politicalContent) && !politicalContent.equals(dataDefaultStr) && !mMustacheManager.getPolitical().isBlank(userProfileBean.getDetail().getPersonalinfo().getPolitical())) {
                betPoliticalBeliefs.showContent(politicalContent, false);
            } else {
                betPoliticalBeliefs.showContent(editStr, colorPrimary);
            }
        } else {
            betPoliticalBeliefs.setVisibility(View.GONE);
        }

        // The distance row is hidden unconditionally, so its onClick branch is reachable only if
        // something else makes it visible.
        betDistancePreference.setVisibility(View.GONE);

    }


    /**
     * 设置用户的帐号状态
     */
    private void setUserSuspended() {
        // Recomputes suspension from the complete-profile flag only and hides the username row
        // when it equals 1.
        isUserSuspended = (App.getCurrentUser().getComplete_profile_info().getUser_suspended() == 1);
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * The gold badge on the username row is shown only when standard_can_change_username is false,
     * matching onClick, where such users are sent to Upgrade unless they are gold.
     */
    private void makeChangeUsernameGold() {
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
        btvUsernameChange.showContent(App.getCurrentUser().getUsername(), false);
    }

    /**
     * Renders the living-with row from the disability key. An empty key shows "edit" without
     * parsing. Otherwise the number is expanded into ";"-joined labels and passed through
     * StringUtils.liveWithNoParenthese before the default-text check.
     */
    private void showLivingWithContent() {
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // The local "edit" label and colour shadow the fields, so this row's placeholder reads
        // "edit" rather than "add".
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            String livingWithContent = StringUtils.liveWithNoParenthese(tempLivingWith);
            if (!TextUtils.isEmpty(livingWithContent) && !livingWithContent.equals(dataDefaultStr)) {
                betLivingWith.showContent(livingWithContent, false);
            } else {
                betLivingWith.showContent(editStr, colorPrimary);
            }
        } else {
            betLivingWith.showContent(editStr, colorPrimary);
        }
    }

    /**
     * Renders transgender from the stored type. Its placeholder is "edit" in the text_theme colour
     * rather than primary, and it has no isBlank test.
     */
    private void showTransgenderContent() {
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.text_theme);
        mMustacheManager.getTransgender().selected = userProfileBean.getDetail().getBasics().getTransgender_type();
        String transgenderContent = mMustacheManager.getTransgender().getData();
        if (!TextUtils.isEmpty(transgenderContent) && !transgenderContent.equals(dataDefaultStr)) {
            betTransgender.showContent(transgenderContent, false);
        } else {
            betTransgender.showContent(editStr, colorPrimary);
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops repeated taps, so one tap cannot open two dialogs or send duplicate
        // requests. The mActivity null check skips handling when the base activity reference is
        // not set.
        if (ViewUtils.isFastClick()) return;
        if (mActivity == null) return;
        int id = v.getId();
        // Each list-backed row passes four things to setProfileDetails: its view, a title, the
        // table and the value stored before the tap. That stored value is what failure handling
        // restores. Single-choice rows pass isMultiSelect and isTotal as false. Multi-choice rows
        // pass true for both, so the combined key total is sent.
        if (id == R.id.betEthnicity) {
            String ethnicityVal = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), ethnicityVal, false, "");
        } else if (id == R.id.betHeight) {
            String heightVal = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), heightVal, false, "");
        } else if (id == R.id.betSmoking) {
            String smokingVal = userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(betSmoking, R.string.label_smoking, false, mMustacheManager.getSmoking(), smokingVal, false, "");
        } else if (id == R.id.betDrinking) {
            String drinkVal = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), drinkVal, false, "");
        } else if (id == R.id.betHaveChildren) {
            String haveChildVal = userProfileBean.getDetail().getLifestyle().getHave_children();
            setProfileDetails(betHaveChildren, R.string.label_have_children, false, mMustacheManager.getHaveChildren(), haveChildVal, false, "");
        } else if (id == R.id.betWantChildren) {
            String wantChildrenVal = userProfileBean.getDetail().getLifestyle().getWant_children();
            setProfileDetails(betWantChildren, R.string.label_want_children, false, mMustacheManager.getWantChildren(), wantChildrenVal, false, "");
        } else if (id == R.id.betMusicType) {
            String music = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            // Music is multi-select and is saved as a total. An empty pick shows the "edit" text
            // passed here as the default.
            setProfileDetails(betMusicType, R.string.label_music, true, mMustacheManager.getMusic(), music, true, ViewUtils.getString(R.string.label_edit));
        } else if (id == R.id.betHavePet) {
            String havePetsVal = userProfileBean.getDetail().getLifestyle().getHave_pets();
            setProfileDetails(betHavePet, R.string.label_have_pets, false, mMustacheManager.getHavePets(), havePetsVal, false, "");
        } else if (id == R.id.betLanguage) {
            // Language presets selected before opening so the dialog shows current choices. It
            // caps selection at 5 through the eight-argument overload, and an empty pick shows
            // "ask me".
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            String lanVal = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            setProfileDetails(betLanguage, R.string.label_languages, true, mMustacheManager.getLanguage(), lanVal, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betHairColor) {
            String colorHairVal = userProfileBean.getDetail().getBasics().getHair_color();
            setProfileDetails(betHairColor, R.string.label_hair_color, false, mMustacheManager.getHairColor(), colorHairVal, false, "");
        } else if (id == R.id.betEyeColor) {
            String eyeColorVal = userProfileBean.getDetail().getBasics().getEyes_color();
            setProfileDetails(betEyeColor, R.string.label_eyes_color, false, mMustacheManager.getEyeColor(), eyeColorVal, false, "");
        } else if (id == R.id.betTransgender) {
            String transgenderVal = userProfileBean.getDetail().getBasics().getTransgender_type();
            setProfileDetails(betTransgender, R.string.label_transgender, false, mMustacheManager.getTransgender(), transgenderVal, false, "");
        } else if (id == R.id.betBodyType) {
            String bodyTypeVal = userProfileBean.getDetail().getBasics().getBody_type();
            setProfileDetails(betBodyType, R.string.label_body_type, false, mMustacheManager.getBodyType(), bodyTypeVal, false, "");
        } else if (id == R.id.betReligion) {
            String religionVal = userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(betReligion, R.string.label_religion, false, mMustacheManager.getReligion(), religionVal, false, "");
        } else if (id == R.id.betSign) {
            String signVal = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            setProfileDetails(betSign, R.string.label_astrological_sign, false, mMustacheManager.getAstrologicalSign(), signVal, false, "");
        } else if (id == R.id.betPersonality) {
            // Personality is handled like language: preset selection, multi-select, total sent,
            // and at most 5 choices.
            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            String lanVal = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            setProfileDetails(betPersonality, R.string.label_personality, true, mMustacheManager.getPersonality(), lanVal, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betEducation) {
            String educationVal = userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(betEducation, R.string.label_education, false, mMustacheManager.getEducation(), educationVal, false, "");
        } else if (id == R.id.betOccupation) {
            String occupationVal = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(betOccupation, R.string.label_occupation, false, mMustacheManager.getOccupation(), occupationVal, false, "");
        } else if (id == R.id.betIncome) {
            String incomeVal = userProfileBean.getDetail().getWorth().getIncome();
            setProfileDetails(betIncome, R.string.label_income, false, mMustacheManager.getIncome(), incomeVal, false, "");
        } else if (id == R.id.betPoliticalBeliefs) {
            String politicalVal = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            setProfileDetails(betPoliticalBeliefs, R.string.label_political_beliefs, false, mMustacheManager.getPolitical(), politicalVal, false, "");
        } else if (id == R.id.betDistancePreference) {
            // The distance value comes from the about section, and an empty pick shows "ask me".
            String distanceVal = userProfileBean.getAbout().getDistance();
            setProfileDetails(betDistancePreference, R.string.label_distance, false, mMustacheManager.getDistance(), distanceVal, false, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betLivingWith) {
            String disabilityVal = userProfileBean.getAbout().getDisability();
            // Living-with is multi-select and sent as a total. setProfileDetails also flags this
            // row by id so the dialog receives isLivingWith true.
            setProfileDetails(betLivingWith, R.string.label_living_with, true, mMustacheManager.getDisability(), disabilityVal, true, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betNetWorth) {
            String netWorth = userProfileBean.getDetail().getWorth().getNet_worth();
            setProfileDetails(betNetWorth, R.string.label_net_worth, false, mMustacheManager.getNetWorth(), netWorth, false, "");
        } else if (id == R.id.betPositiverFor) {
            String positiveForVal = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(betPositiverFor, R.string.label_been_positive_for, false, mMustacheManager.getBeenPositiveFor(), positiveForVal, false, "");
        } else if (id == R.id.betCarOwner) {
            // Car owner and bike type are multi-select totals whose empty-pick text is the STDs
            // string resource.
            String defaultText = ViewUtils.getString(R.string.STDs);
            String carType = userProfileBean.getDetail().getOther().getCar_owner();
            setProfileDetails(betCarOwner, R.string.label_car_owner, true, mMustacheManager.getCarBrand(), carType, true, defaultText);
        } else if (id == R.id.betWeight) {
            String weightVal = userProfileBean.getDetail().getBasics().getWeight();
            setProfileDetails(betWeight, R.string.Weight, false, mMustacheManager.getWeight(), weightVal, false, "");
        } else if (id == R.id.betBikeType) {
            String defaultText = ViewUtils.getString(R.string.STDs);
            String bikeType = userProfileBean.getAbout().getM_type();
            setProfileDetails(betBikeType, R.string.label_bike_type, true, mMustacheManager.getBikeType(), bikeType, true, defaultText);
        } else if (id == R.id.betRidingHabits) {
            String ridingHabits = userProfileBean.getAbout().getPassenger_type();
            setProfileDetails(betRidingHabits, R.string.label_riding_habits, false, mMustacheManager.getRidingHabits(), ridingHabits, false, "");
        } else if (id == R.id.btvUsernameChange) {
            // Username change first checks for an unfinished payment. If one exists, it shows a
            // tip and restarts payment setup instead of opening any page.
            PaymentService service = Utils.getPaymentService();
            if (service != null && service.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                service.startSetup();
            } else if (App.getCurrentUser().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 275);
                    openPage("Settings", bundle);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }
        } else if (id == R.id.btvGender) {
            // Gender uses its own dialog rather than setProfileDetails, so it is saved through the
            // map-based updateGender and has no rollback on failure.
            mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    // selected is updated even for an empty pick. Only a non-empty key changes the
                    // edit bean, updates the row and sends the request.
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        getMyProfileEditBean().setGender(selectKeys);
                        tempGender = selectValues;
                        btvGender.showContent(tempGender, false);
                        updateGender();
                    }
                }

                @Override
                public void back() {

                }
            });
        } else if (id == R.id.btvRelationship) {
            // setSelected returns the table, so the dialog opens with the edit bean's stored
            // relationship preselected.
            MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status()).showDataPickDialog(getSupportFragmentManager(), ViewUtils.getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    // The relationship is stored and sent as the key total in decimal: a total of
                    // 4 becomes "4". It is written to the current user before the request is sent.
                    getMyProfileEditBean().setRelationship_status("" + selectKeysTotal);
                    getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status("" + selectKeysTotal);
                    MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys;
                    // isBlank is tested on the raw keys, while the value stored and sent is the
                    // total.
                    if (MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeys)) {
                        btvRelationship.showContent(editStr, colorPrimary);
                    } else {
                        btvRelationship.showContent(selectValues, false);
                    }
                    // A total of 0 clears the selection, shows the default-value text, blanks the
                    // edit bean and sends no request. Any other total is saved as marital.
                    if (selectKeysTotal == 0) {
                        MustacheManager.getInstance().getRelationshipStatus().selected = "";
                        btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false);
                        getMyProfileEditBean().setRelationship_status("");
                    } else {
                        // updateRelationShipStatus copies the edit bean's value into the current
                        // user again and sends the "marital" field.
                        updateRelationShipStatus("" + selectKeysTotal);
                    }
                }

                @Override
                public void back() {

                }
            });
        } else if (id == R.id.btvBirthday) {

            // The edit bean holds months 1 to 12, while the picker expects 0 to 11, so one is
            // subtracted: a stored month of 7 opens the picker on index 6.
            int mYear = getMyProfileEditBean().getAge_year();
            int mMonth = getMyProfileEditBean().getAge_month() - 1;
            int mDay = getMyProfileEditBean().getAge_day();
            DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month index is converted back by adding one, so index 6 is
                    // stored as 7. The edit bean is updated before the age check.
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear + 1);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    // Age is computed from the chosen date. A non-positive result blanks the row
                    // text, but the date and age are still stored and saved.
                    Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                    if (age > 0) {
                        btvBirthday.showContent(StringUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null), false);
                    } else {
                        btvBirthday.showContent("", false);
                    }
                    getMyProfileEditBean().setAge(age);
                    updateBirthday();
                }
            }, mYear, mMonth, mDay);

            // The earliest selectable date is one second before the instant DateUtils gives for
            // the maximum-age resource. The latest is the instant for the minimum-age resource, so
            // only ages inside that range can be chosen.
            dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));

            //限制最大年龄
            dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000);
            //限制最小年龄
            dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));

            dateDialog.show();
        }
    }

    /**
     * Writes the three date parts as strings to the current user, then sends them as age_year,
     * age_month and age_day in one request.
     */
    private void updateBirthday() {

        getCurrentUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getCurrentUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getCurrentUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
        updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
        updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(updateParams);

    }

    /**
     * Sends only the "marital" field with the given total. The local current-user copy comes from
     * the edit bean, which the caller has already set to the same value.
     */
    private void updateRelationShipStatus(@NonNull String value) {

        getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("marital", value);
        updateProfile(updateParams);

    }

    /**
     * Applies the edit bean's gender to the current user and sends it as the gender field.
     */
    private void updateGender() {
        getCurrentUser().setGender(getMyProfileEditBean().getGender());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * Shows a one-button dialog with the given message. This activity is passed as the button's
     * listener.
     */
    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content)
                .setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Convenience form with no success or failure callback, used by the birthday, relationship and
     * gender saves.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Sends several fields in one request. Success saves the user through the base class, runs the
     * optional callback and posts UpdateMyProfileEvent. Failure runs the base handling and the
     * optional failure callback, but the local values already written are not rolled back.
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
                // A server error shows the message of the first entry in the error list; the
                // callback is not told.
                ToastUtils.textToast(errorBean.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Short overload with a selectMaximum of 0, used by every row except language and personality.
     */
    protected void setProfileDetails(BeautyEditLayout tvProfile, int title, boolean isMultiSelect, MustacheBase mustacheBase, String originalValue, boolean isTotal, String defaultText) {
        setProfileDetails(tvProfile, title, isMultiSelect, mustacheBase, originalValue, isTotal, defaultText, 0);
    }

    /**
     * Opens the table's pick dialog and handles the pick. The row and bean are updated at once,
     * and only then is the value sent to the server. originalValue is what error and failure
     * handling restore.
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String defaultText, int selectMaximum) {
        boolean afterNeedGold = false;
        // Net worth passes afterNeedGold as true when a value is already stored and the user is
        // not gold.
        if (tvProfile.equals(betNetWorth) && !TextUtils.isEmpty(userProfileBean.getDetail().getWorth().getNet_worth()) && !App.getCurrentUser().isGolden()) {
            afterNeedGold = true;
        }
        // Income passes afterNeedGold as true whenever its current text is non-empty and not the
        // default, whether or not the user is gold.
        if (!afterNeedGold && tvProfile.equals(betIncome)) {
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            String incomeContent = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(incomeContent) && !incomeContent.equals(dataDefaultStr)) {
                afterNeedGold = true;
            }
        }

        // Placeholder text and colour used by the pick callback; the local names shadow the
        // fields.
        final String editStr = ViewUtils.getString(R.string.label_add);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        //living with view
        boolean isLivingWith = (tvProfile.getId() == R.id.betLivingWith);
        // The dialog receives the selection cap, the afterNeedGold flag and whether this is the
        // living-with row, after the listener.
        mustacheBase.showDataPickDialog(getSupportFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // For the disability table, a pick whose keys are exactly "1003" shows the
                // tips_hid_living_with success toast before the normal handling.
                if (mustacheBase instanceof MustacheManager.MustacheDisability && "1003".equals(selectKeys)) {
                    ToastUtils.textToast(getApplicationContext(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }

                // The table's selection becomes the raw keys at once. On failure,
                // setOriginalProfileValue sets it back.
                mustacheBase.selected = selectKeys;

                // An empty pick shows the caller's default text without checking for the blank
                // string.
                if (TextUtils.isEmpty(selectValues)) {
                    tvProfile.showContent(defaultText, false);
                } else {
                    // Values containing "$" are shown exactly as given, skipping the blank-label
                    // check.
                    if (selectValues.contains("$")) {
                        tvProfile.showContent(selectValues, false);
                    } else if (!(mustacheBase instanceof MustacheManager.MustacheDisability) && !(mustacheBase instanceof MustacheManager.MustacheHaveChildren) && !(mustacheBase instanceof MustacheManager.MustacheHavePets)) {
                        if (selectValues.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectValues, false);
                        }
                    } else {
                        // Disability, have-children and have-pets values have carriage returns and
                        // newlines removed before the blank check and display.
                        String selectedReplaceStr = selectValues.replaceAll("\r|\n", "");
                        if (selectedReplaceStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectedReplaceStr, false);
                        }
                    }

                    // multi-select items are re-rendered from the selected key total
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        // The text shown above is replaced for disability by the total expanded
                        // into ";"-joined labels with parentheses removed. For example, a total of
                        // 6 is looked up as one combined number rather than as separate keys.
                        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);
                        if (tempLivingWith.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLivingWith, false);
                        }
                    } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
                        // Language is re-rendered from the total the same way, without the
                        // parenthesis removal.
                        String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", ViewUtils.getString(R.string.browse_default_living_with_value));

                        if (tempLanguage.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLanguage, false);
                        }
                    }

                }
                // getHttpRequestParam also writes the value into the bean. For totals it is called
                // a second time with the total, so the bean ends up holding the total rather than
                // the raw keys.
                String param = getHttpRequestParam(mustacheBase, selectKeys);
                if (isTotal) {
                    param = getHttpRequestParam(mustacheBase, selectKeysTotal + "");
                }
                String paramValue = selectKeys;
                if (isTotal) {
                    // Multi-select rows send the total as a decimal string; single-select rows
                    // send the raw key.
                    paramValue = selectKeysTotal + "";
                }

                // Writes the value to the bean again and posts UpdateMyProfileDetailEvent before
                // the request starts, so listeners see the new value right away.
                updateProfileNewValue(mustacheBase, paramValue);
                // One field per request: the server name from getHttpRequestParam and the chosen
                // value. A table that getHttpRequestParam does not list produces an empty field
                // name.
                call1 = RestClient.updateProfile(param, paramValue);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Success only logs the response, because the row and bean were already
                        // updated before sending.
                        Log.i("test", response.toString());
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The toast choice depends on NetworkUtil.isNetworkAvaliable, with
                        // textToastOnce showing the message once.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        // Rolls the row, table selection and bean back to the pre-tap value, then
                        // posts a detail event carrying the restored values.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
                        EventUtils.post(detailEvent);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error rolls back in the same way and includes the server's
                        // message in the posted event.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), errorBean.getErrmsg());
                        EventUtils.post(detailEvent);
                    }
                });
            }

            @Override
            public void back() {

            }
        }, selectMaximum, afterNeedGold, isLivingWith);
    }

    /**
     * Maps a table type to its server field name and writes the value into the matching bean field
     * as a side effect. The chain is checked in order, and a table not listed returns an empty
     * string with the bean untouched.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        String param = "";
        // Several field names differ from the bean names: drinking is sent as drinker, smoking as
        // smoker, hair colour as hair, eye colour as eyes, body type as body and income as type.
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(selectKeys);
            param = "positive_for";
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
            param = "ethnicity";
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(selectKeys);
            param = "height";
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(selectKeys);
            param = "drinker";
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(selectKeys);
            param = "have_children";
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(selectKeys);
            param = "pets";
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(selectKeys);
            param = "language";
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(selectKeys);
            param = "hair";
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(selectKeys);
            param = "eyes";
        } else if (mustacheBase instanceof MustacheManager.MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(selectKeys);
            param = "transgender_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(selectKeys);
            param = "body";
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(selectKeys);
            param = "car_owner";
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(selectKeys);
            param = "weight";
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(selectKeys);
            param = "m_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(selectKeys);
            param = "net_worth";
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(selectKeys);
            param = "education";
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(selectKeys);
            param = "occupation";
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(selectKeys);
            param = "type";
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectKeys);
            param = "political_beliefs";
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(selectKeys);
            param = "personality";
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            // Distance is written to the personal-info section here, while setOriginalProfileValue
            // and updateProfileNewValue write it to the about section.
            userProfileBean.getDetail().getPersonalinfo().setDistance(selectKeys);
            param = "distance";
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(selectKeys);
            param = "smoker";
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(selectKeys);
            param = "disability";
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(selectKeys);
            param = "want_children";
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectKeys);
            param = "religion";
        } else if (mustacheBase instanceof MustacheManager.MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(selectKeys);
            param = "passenger_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(selectKeys);
            param = "astrological_sign";
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            // Music is stored through the public enjoy_music field rather than a setter, here and
            // in the two other bean writers.
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = selectKeys;
            param = "enjoy_music";
        }
        return param;
    }


    /**
     * Undoes a pick. It resets the table's selection, re-renders the row from the table text, and
     * writes originalValue back into the matching bean field.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile, MustacheBase mustacheBase, String originalValue) {

        // The no-argument getData reads the selection just restored, so the row shows the pre-tap
        // text.
        mustacheBase.selected = originalValue;
        String showContent = mustacheBase.getData();

        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        // The row shows "edit" in primary colour when the restored text is empty or the default,
        // or when the original value itself contains the leave_this_blank text.
        if (TextUtils.isEmpty(showContent) || showContent.equals(dataDefaultStr) || (!TextUtils.isEmpty(originalValue) && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(editStr, colorPrimary);
        } else {
            tvProfile.showContent(showContent, false);

        }

        // The same type-to-field chain as getHttpRequestParam, but with originalValue. Tables not
        // listed leave the bean unchanged.
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(originalValue);
        }


    }


    /**
     * Writes newValue into the matching bean field, then always posts UpdateMyProfileDetailEvent
     * with the bean's detail and about sections, even when no branch matched. Disability,
     * political beliefs, personality and riding habits have no branch here, so for them the value
     * comes only from getHttpRequestParam.
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String newValue) {
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = newValue;
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(newValue);
        }

        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
        EventUtils.post(detailEvent);
    }

    @Override
    protected void onPause() {
        // Marks the screen as paused before the base class runs, so a gold event arriving while
        // another page is open triggers the restart.
        thisIsPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the base class.
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Clears the pause flag first, so gold events received while visible do not restart the
        // screen.
        thisIsPause = false;
        super.onResume();
        if (btvUsernameChange != null) {
            // Re-reads the username on every resume, so a name changed on another page while this
            // screen was in the background is shown. The null check covers a resume after initUI
            // finished early without binding views.
            btvUsernameChange.showContent(App.getCurrentUser().getUsername(), false);
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Only a gold event received while paused finishes this screen and reopens it with the
        // same bean. The new screen then rebuilds every row, and the name row's gold badge is set
        // again from the standard_can_change_username flag.
        if (event.isGold && thisIsPause) {
            finish();
            Intent editIntent = new Intent(mActivity, DetailsEditActivity.class);
            editIntent.putExtra("user_profile", userProfileBean);
            startActivity(editIntent);
        }
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // Re-evaluates suspension and the income and net-worth visibility whenever a suspension
        // event is posted.
        setUserStatus();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no events are delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
