/*
 * Shows the signed-in member's profile details as a column of BeautyEditLayout rows and lets each
 * row be edited and saved to the server. initUI fills the rows from the UserProfileBean in the
 * arguments, the cached user from getUser() and the MustacheManager option pickers, then applies
 * the suspension rules and registers on the EventBus. A tap reaches onClickEvent, which opens a
 * picker through setProfileDetails, or a date, relationship or gender dialog. The pick is written
 * into the beans, the row is redrawn and a RestClient update is sent. A failed picker update is
 * rolled back through setOriginalProfileValue, and bean changes are broadcast as
 * UpdateMyProfileDetailEvent.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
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
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Serves as the touch listener for every row through bindView; its listener consumes nothing, so
 * the click handling declared on onClickEvent still runs.
 */
public class DetailsFragment extends BaseFragment implements View.OnTouchListener {

    @BindViewById
    protected BeautyEditLayout btvUsernameChange;
    @BindViewById
    protected BeautyEditLayout btvRelationship;
    @BindViewById
    protected BeautyEditLayout btvGender;
    @BindViewById
    protected BeautyEditLayout btvBirthday;
    @BindViewById
    private BeautyEditLayout betHeight;
    @BindViewById
    private BeautyEditLayout betWeight;
    @BindViewById
    private BeautyEditLayout betEthnicity;
    @BindViewById
    private BeautyEditLayout betSmoking;
    @BindViewById
    private BeautyEditLayout betDrinking;
    @BindViewById
    private BeautyEditLayout betHaveChildren;
    @BindViewById
    private BeautyEditLayout betWantChildren;
    @BindViewById
    private BeautyEditLayout betHavePet;
    @BindViewById
    private BeautyEditLayout betLanguage;
    @BindViewById
    protected BeautyEditLayout betPositiverFor;
    @BindViewById
    private BeautyEditLayout betHairColor;
    @BindViewById
    private BeautyEditLayout betEyeColor;
    @BindViewById
    private BeautyEditLayout betBodyType;
    @BindViewById
    private BeautyEditLayout betSign;
    @BindViewById
    private BeautyEditLayout betEducation;
    @BindViewById
    private BeautyEditLayout betMusicType;
    @BindViewById
    private BeautyEditLayout betReligion;
    @BindViewById
    private BeautyEditLayout betPersonality;
    @BindViewById
    private BeautyEditLayout betOccupation;
    @BindViewById
    private BeautyEditLayout betIncome;
    @BindViewById
    private BeautyEditLayout betNetWorth;
    @BindViewById
    private BeautyEditLayout betPoliticalBeliefs;
    @BindViewById
    private BeautyEditLayout betDistancePreference;
    @BindViewById
    private BeautyEditLayout betCarOwner;
    @BindViewById
    private BeautyEditLayout betBikeType;
    @BindViewById
    private BeautyEditLayout betRidingHabits;
    @BindViewById
    protected BeautyEditLayout betLivingWith;

    /**
     * Option source for every picker row, obtained once from MustacheManager.getInstance().
     * initData and the click handlers write each picker's selected field on it, and getData and
     * the picker dialogs read that field back, so a row's text depends on selected having been set
     * just before the lookup.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Handles to the most recent requests: callUpdateProfile for the map-based updates (birthday,
     * relationship, gender) and call1 for the single-field updates sent from picker rows. Each new
     * request replaces the earlier handle.
     */
    private Call callUpdateProfile, call1;
    /**
     * Pending birthday, relationship status and gender values; it is created lazily by
     * getMyProfileEditBean, so it is read only through that method.
     */
    private MyProfileEditBean myProfileEditBean;
    /**
     * Profile being shown and edited. Picker edits change its fields in place before the server
     * answers, and setOriginalProfileValue writes the old values back on failure, so between those
     * points it holds the optimistic state.
     */
    protected UserProfileBean userProfileBean;

    /**
     * Placeholder text (label_add) for an empty row. It and colorPrimary are loaded in initUI, so
     * both are unset until the view has been created; showLivingWithContent and
     * setOriginalProfileValue use their own label_edit text instead.
     */
    private String editStr;
    private int colorPrimary;

    /**
     * True when either suspension flag on the current user equals 1, as computed by setUserStatus;
     * it keeps its last value when no current user is available.
     */
    private boolean isUserSuspended = false;

    /**
     * Display text of the last gender picked in the gender dialog, shown on btvGender.
     */
    private String tempGender;

    /**
     * Lazily creates the edit bean, so the birthday and dialog callbacks all work on one instance;
     * until initData seeds it, its fields hold whatever MyProfileEditBean starts with.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }

        return myProfileEditBean;
    }

    /**
     * Builds the fragment with the profile stored under the "user_profile" key, which onAttach
     * reads back; putSerializable requires the bean to be Serializable.
     */
    public static DetailsFragment newInstance(UserProfileBean userProfileBean) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores userProfileBean from the arguments on every attach, replacing any bean given
     * earlier through setUserProfileBean. Without arguments the field keeps its current value, and
     * a null bean makes initData skip every row.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            userProfileBean = (UserProfileBean) serializable;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mm_my_profile_details, container, false);
    }

    /**
     * The view hierarchy exists at this point, so the injected rows can be filled by initUI.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    /**
     * Replaces the bean shown by this fragment. It only affects the rows when called after
     * onAttach and before the view is created, because initData reads the bean once.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    /**
     * Entry point for filling the screen. Order matters: initData draws every row, setUserStatus
     * then overrides income and net-worth visibility for suspended users, and EventBus
     * registration comes last, so suspension events only arrive once the rows exist.
     */
    protected void initUI() {
        // Without a current user the fragment calls its own onDestroy, which unregisters from the
        // EventBus, and no row is filled.
        if (App.getCurrentUser() == null) {
            this.onDestroy();
        }
        else {
            editStr = ViewUtils.getString(R.string.label_add);
            colorPrimary = ViewUtils.getColor(R.color.colorPrimary);


            // editStr and colorPrimary must be loaded before initData, which draws every empty row
            // with them.
            initData();
            setUserStatus();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sets this fragment as the touch listener on all 31 rows. Since onTouch returns false for
     * every event, touches still reach each row's own click handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindView() {
        this.betHeight.setOnTouchListener(this);
        this.betBodyType.setOnTouchListener(this);
        this.btvBirthday.setOnTouchListener(this);
        this.betWeight.setOnTouchListener(this);
        this.betEyeColor.setOnTouchListener(this);
        this.btvGender.setOnTouchListener(this);
        this.btvRelationship.setOnTouchListener(this);
        this.btvUsernameChange.setOnTouchListener(this);
        this.betLivingWith.setOnTouchListener(this);
        this.betPositiverFor.setOnTouchListener(this);
        this.betHairColor.setOnTouchListener(this);
        this.betEthnicity.setOnTouchListener(this);
        this.betReligion.setOnTouchListener(this);
        this.betSign.setOnTouchListener(this);
        this.betPersonality.setOnTouchListener(this);
        this.betLanguage.setOnTouchListener(this);
        this.betEducation.setOnTouchListener(this);
        this.betPoliticalBeliefs.setOnTouchListener(this);
        this.betDistancePreference.setOnTouchListener(this);
        this.betOccupation.setOnTouchListener(this);
        this.betIncome.setOnTouchListener(this);
        this.betNetWorth.setOnTouchListener(this);
        this.betCarOwner.setOnTouchListener(this);
        this.betDrinking.setOnTouchListener(this);
        this.betSmoking.setOnTouchListener(this);
        this.betMusicType.setOnTouchListener(this);
        this.betHaveChildren.setOnTouchListener(this);
        this.betWantChildren.setOnTouchListener(this);
        this.betBikeType.setOnTouchListener(this);
        this.betRidingHabits.setOnTouchListener(this);
        this.betHavePet.setOnTouchListener(this);
    }

    /**
     * Draws every row from userProfileBean and the cached user. Most rows follow one pattern: copy
     * the stored key into the picker's selected field, ask the picker for its display text, and
     * show that text. The label_add placeholder in the primary color is shown instead when the
     * text is empty, equals the mustache default value, or the picker reports the key as blank.
     * Rows behind a feature flag are hidden when the flag is off. A null bean leaves every row as
     * laid out.
     */
    private void initData() {
        if (userProfileBean != null) {
            // Display text a picker returns when no option matches; any row whose text equals it
            // is treated as unset.
            final String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);

            // The birthday row and the edit bean are filled only when the cached user's age year,
            // month and day are all numeric.
            if (StringUtils.isNumeric(getUser().getAge_year()) && StringUtils.isNumeric(getUser().getAge_month())
                    && StringUtils.isNumeric(getUser().getAge_day())) {
                String age = StringUtils.catBirthdayText(Integer.parseInt(getUser().getAge_year()),
                        Integer.parseInt(getUser().getAge_month()), Integer.parseInt(getUser().getAge_day()), null);
                this.btvBirthday.showContent(age, false);
                getMyProfileEditBean().setAge_year(Integer.parseInt(getUser().getAge_year()));
                getMyProfileEditBean().setAge_month(Integer.parseInt(getUser().getAge_month()));
                getMyProfileEditBean().setAge_day(Integer.parseInt(getUser().getAge_day()));
            }
            // Seeds the edit bean with the stored relationship status and gender, so the
            // relationship dialog opens on the stored choice.
            getMyProfileEditBean().setRelationship_status(getUser().getComplete_profile_info().getAbout().getRelationship_status());
            getMyProfileEditBean().setGender(getUser().getGender());

            // 初始化关系状态数据
            String relationshipData = getUser().getComplete_profile_info().getAbout().getRelationship_status();
            // Looks up the label for the stored status with "" as the fallback, then swaps an
            // empty result for the default value text. Example: a key with no matching option
            // gives "", which becomes the default value text; but if isBlank holds for the key,
            // the placeholder is shown regardless of the label.
            String relationshipStatus = MustacheManager.getInstance().getRelationshipStatus().getData(relationshipData, "");
            if (TextUtils.isEmpty(relationshipStatus)) {
                relationshipStatus = ViewUtils.getString(R.string.mustache_data_default_value);
            }
            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationshipData)) {
                this.btvRelationship.showContent(editStr, colorPrimary);
            } else {
                this.btvRelationship.showContent(relationshipStatus, false);
            }
            // Only visibility depends on the flag; the row's content has already been set above
            // either way.
            if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
                this.btvRelationship.setVisibility(View.VISIBLE);
            } else {
                this.btvRelationship.setVisibility(View.GONE);
            }

            // 初始化性别数据
            this.btvGender.showContent(this.mMustacheManager.getGender().getSourceData(App.getCurrentUser().getGender(), ""), false);
            // Marks the current gender as selected so the gender dialog opens on it. With
            // can_click_seek off, the row still shows the gender but cannot be tapped.
            this.mMustacheManager.getGender().selected = App.getCurrentUser().getGender();
            if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
                btvGender.setEnableClick(false);
            }

            // 初始化修改用户名数据
            makeChangeUsernameGold();

            // 初始化Living With
            if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
                // With profile_living_with on, the row is always shown; otherwise it is shown only
                // when has_my_role is on, and hidden when both are off.
                showLivingWithContent();
            } else {
                if (!ViewUtils.getBoolean(R.bool.has_my_role)) {
                    this.betLivingWith.setVisibility(View.GONE);
                } else {
                    showLivingWithContent();
                }
            }

            // 初始化previously positive for数据
            if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
                // A stored value of "0" is treated as unset and draws the placeholder without
                // asking the picker for text.
                mMustacheManager.getBeenPositiveFor().selected = this.userProfileBean.getAbout().getPositive_for();
                if ("0".equals(this.userProfileBean.getAbout().getPositive_for())) {
                    this.betPositiverFor.showContent(this.editStr, colorPrimary);
                } else {
                    String positiveForStr = this.mMustacheManager.getBeenPositiveFor().getData(this.userProfileBean.getAbout().getPositive_for());
                    if (!TextUtils.isEmpty(positiveForStr) && !positiveForStr.equals(dataDefaultStr)) {
                        this.betPositiverFor.showContent(positiveForStr, false);
                    } else {
                        this.betPositiverFor.showContent(this.editStr, colorPrimary);
                    }
                }
            } else {
                this.betPositiverFor.setVisibility(View.GONE);
            }

            // 初始化Car Owner数据
            if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
                // The text comes from getData(1) after selected is set, while the blank test uses
                // the raw car_owner value, so both must pass for the text to appear.
                this.mMustacheManager.getCarBrand().selected = this.userProfileBean.getDetail().getOther().getCar_owner();
                String carStr = this.mMustacheManager.getCarBrand().getData(1);
                if (!TextUtils.isEmpty(carStr) && !carStr.equals(dataDefaultStr) && !this.mMustacheManager.getCarBrand().isBlank(this.userProfileBean.getDetail().getOther().getCar_owner())) {
                    this.betCarOwner.showContent(carStr, false);
                } else {
                    this.betCarOwner.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betCarOwner.setVisibility(View.GONE);
            }

            // 初始化Want Children数据
            if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
                // Same three-part test as the car row, using the want_children value from the
                // lifestyle section.
                this.mMustacheManager.getWantChildren().selected = this.userProfileBean.getDetail().getLifestyle().getWant_children();
                String wantChildrenContent = this.mMustacheManager.getWantChildren().getData();
                if (!TextUtils.isEmpty(wantChildrenContent) && !wantChildrenContent.equals(dataDefaultStr) &&
                        !this.mMustacheManager.getWantChildren().isBlank(this.userProfileBean.getDetail().getLifestyle().getWant_children())) {
                    this.betWantChildren.showContent(wantChildrenContent, false);
                } else {
                    this.betWantChildren.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betWantChildren.setVisibility(View.GONE);
            }

            // 初始化Bike Type数据
            if (ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
                // Bike type and riding habits pass the stored key straight to getData and skip the
                // isBlank test, so only an empty or default text draws the placeholder.
                String bikeTypeStr = this.mMustacheManager.getBikeType().getData(this.userProfileBean.getAbout().getM_type(), 1);
                if (!TextUtils.isEmpty(bikeTypeStr) && !bikeTypeStr.equals(dataDefaultStr)) {
                    this.betBikeType.showContent(bikeTypeStr, false);
                } else {
                    this.betBikeType.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betBikeType.setVisibility(View.GONE);
            }

            // 初始化Riding Habits数据
            if (ViewUtils.getBoolean(R.bool.app_need_riding_habits)) {
                String ridingHabitsStr = this.mMustacheManager.getRidingHabits().getData(this.userProfileBean.getAbout().getPassenger_type());
                if (!TextUtils.isEmpty(ridingHabitsStr) && !ridingHabitsStr.equals(dataDefaultStr)) {
                    this.betRidingHabits.showContent(ridingHabitsStr, false);
                } else {
                    this.betRidingHabits.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betRidingHabits.setVisibility(View.GONE);
            }

            // A visible living-with or positive-for row switches the height row's background type
            // to 5; otherwise the height row keeps its layout background.
            if (this.betLivingWith.getVisibility() == View.VISIBLE
                    || this.betPositiverFor.getVisibility() == View.VISIBLE) {
                this.betHeight.setBackgroundType(5);
            }

            // 初始化Net worth
            if (!ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
                this.betNetWorth.setVisibility(View.GONE);
            } else {
                this.mMustacheManager.getNetWorth().selected = this.userProfileBean.getDetail().getWorth().getNet_worth();
                String netWorthStr = null;
                // A null net worth becomes "" so it draws the placeholder without calling getData.
                if (this.userProfileBean.getDetail().getWorth().getNet_worth() == null) {
                    netWorthStr = "";
                } else {
                    netWorthStr = this.mMustacheManager.getNetWorth().getData();
                }
                if (!TextUtils.isEmpty(netWorthStr) && !netWorthStr.equals(dataDefaultStr)) {
                    this.betNetWorth.showContent(netWorthStr, false);
                } else {
                    this.betNetWorth.showContent(this.editStr, colorPrimary);
                }
            }

            // 初始化Ethnicity数据
            this.mMustacheManager.getEthnicity().selected = this.userProfileBean.getDetail().getBasics().getEthnicity();
            // Ethnicity, hair color, eye color, body type, smoking, drinking, pets and
            // astrological sign all use the three-part test: non-empty text, not the default
            // value, and isBlank false for the raw key.
            String ethnicityStr = this.mMustacheManager.getEthnicity().getData();
            if (!TextUtils.isEmpty(ethnicityStr) && !ethnicityStr.equals(dataDefaultStr) && !this.mMustacheManager.getEthnicity().isBlank(this.userProfileBean.getDetail().getBasics().getEthnicity())) {
                this.betEthnicity.showContent(ethnicityStr, false);
            } else {
                this.betEthnicity.showContent(this.editStr, colorPrimary);
            }

            // 初始化Height数据
            this.mMustacheManager.getHeight().selected = this.userProfileBean.getDetail().getBasics().getHeight();
            // Height has no isBlank check, so any text other than empty or the default value is
            // shown.
            String heightStr = this.mMustacheManager.getHeight().getData();
            if (!TextUtils.isEmpty(heightStr) && !heightStr.equals(dataDefaultStr)) {
                this.betHeight.showContent(heightStr, false);
            } else {
                this.betHeight.showContent(this.editStr, colorPrimary);
            }

            // 初始化Weight数据
            if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
                this.mMustacheManager.getWeight().selected = this.userProfileBean.getDetail().getBasics().getWeight();
                // Weight passes the just-stored selected key back into getData explicitly.
                String weightStr = this.mMustacheManager.getWeight().getData(this.mMustacheManager.getWeight().selected);
                if (!TextUtils.isEmpty(weightStr) && !weightStr.equals(dataDefaultStr)) {
                    this.betWeight.showContent(weightStr, false);
                } else {
                    this.betWeight.showContent(this.editStr, colorPrimary);
                }

            } else {
                this.betWeight.setVisibility(View.GONE);
            }


            // 初始化smoking数据
            this.mMustacheManager.getSmoking().selected = this.userProfileBean.getDetail().getLifestyle().getSmoking();
            String smokingStr = this.mMustacheManager.getSmoking().getData();
            if (!TextUtils.isEmpty(smokingStr) && !smokingStr.equals(dataDefaultStr) && !this.mMustacheManager.getSmoking().isBlank(this.userProfileBean.getDetail().getLifestyle().getSmoking())) {
                this.betSmoking.showContent(smokingStr, false);
            } else {
                this.betSmoking.showContent(this.editStr, colorPrimary);
            }

            // 初始化Music数据
            String musicStr;
            // enjoy_music is read from a public field rather than through a getter.
            musicStr = this.userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            // Only a non-empty, non-blank value is parsed; Integer.parseInt then needs a decimal
            // integer string or it throws NumberFormatException. The parsed value goes to
            // getAllMustacheDataSingleLine with ";" as separator and "" as fallback text.
            if (!TextUtils.isEmpty(musicStr) && !this.mMustacheManager.getMusic().isBlank(musicStr)) {
                this.mMustacheManager.getMusic().selected = musicStr;
                musicStr = this.mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(musicStr), ";", "");
                if (!TextUtils.isEmpty(musicStr) && !dataDefaultStr.equals(musicStr)) {
                    this.betMusicType.showContent(musicStr, false);
                } else {
                    this.betMusicType.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betMusicType.showContent(this.editStr, colorPrimary);
            }

            this.mMustacheManager.getDrinking().selected = this.userProfileBean.getDetail().getLifestyle().getDrinking();
            String drinkingStr = this.mMustacheManager.getDrinking().getData();
            if (!TextUtils.isEmpty(drinkingStr) && !drinkingStr.equals(dataDefaultStr) && !this.mMustacheManager.getDrinking().isBlank(this.userProfileBean.getDetail().getLifestyle().getDrinking())) {
                this.betDrinking.showContent(drinkingStr, false);
            } else {
                this.betDrinking.showContent(this.editStr, colorPrimary);
            }


            // Like the other flagged rows, have-children is hidden when its flag is off, and its
            // content is then left as laid out.
            if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
                this.mMustacheManager.getHaveChildren().selected = this.userProfileBean.getDetail().getLifestyle().getHave_children();
                String haveChildrenStr = this.mMustacheManager.getHaveChildren().getData();
                if (!TextUtils.isEmpty(haveChildrenStr) && !haveChildrenStr.equals(dataDefaultStr) &&
                        !this.mMustacheManager.getHaveChildren().isBlank(this.userProfileBean.getDetail().getLifestyle().getHave_children())) {
                    this.betHaveChildren.showContent(haveChildrenStr, false);
                } else {
                    this.betHaveChildren.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betHaveChildren.setVisibility(View.GONE);
            }


            this.mMustacheManager.getHavePets().selected = this.userProfileBean.getDetail().getLifestyle().getHave_pets();
            String havePetsStr = this.mMustacheManager.getHavePets().getData();
            if (!TextUtils.isEmpty(havePetsStr) && !havePetsStr.equals(dataDefaultStr) && !this.mMustacheManager.getHavePets().isBlank(this.userProfileBean.getDetail().getLifestyle().getHave_pets())) {
                this.betHavePet.showContent(havePetsStr, false);
            } else {
                this.betHavePet.showContent(this.editStr, colorPrimary);
            }

            // An empty language leaves the row untouched, so it keeps the layout's text. A
            // non-empty value must parse as an integer, and browse_default_living_with_value is
            // used as the fallback text.
            this.mMustacheManager.getLanguage().selected = this.userProfileBean.getDetail().getPersonalinfo().getLanguage();
            if (!TextUtils.isEmpty(this.mMustacheManager.getLanguage().selected)) {
                String tempLanguage = this.mMustacheManager.getLanguage().getAllMustacheDataSingleLine(
                        Integer.parseInt(this.mMustacheManager.getLanguage().selected), ";",
                        ViewUtils.getString(R.string.browse_default_living_with_value));
                if (!TextUtils.isEmpty(tempLanguage) && !tempLanguage.equals(dataDefaultStr)
                        && !this.mMustacheManager.getLanguage().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                    this.betLanguage.showContent(tempLanguage, false);
                } else {
                    this.betLanguage.showContent(this.editStr, colorPrimary);
                }
            }


            this.mMustacheManager.getHairColor().selected = this.userProfileBean.getDetail().getBasics().getHair_color();
            String hairColorStr = this.mMustacheManager.getHairColor().getData();
            if (!TextUtils.isEmpty(hairColorStr) && !hairColorStr.equals(dataDefaultStr) && !this.mMustacheManager.getHairColor().isBlank(this.userProfileBean.getDetail().getBasics().getHair_color())) {
                this.betHairColor.showContent(hairColorStr, false);
            } else {
                this.betHairColor.showContent(this.editStr, colorPrimary);
            }


            this.mMustacheManager.getEyeColor().selected = this.userProfileBean.getDetail().getBasics().getEyes_color();
            String eyeColorStr = this.mMustacheManager.getEyeColor().getData();
            if (!TextUtils.isEmpty(eyeColorStr) && !eyeColorStr.equals(dataDefaultStr) && !this.mMustacheManager.getEyeColor().isBlank(this.userProfileBean.getDetail().getBasics().getEyes_color())) {
                this.betEyeColor.showContent(eyeColorStr, false);
            } else {
                this.betEyeColor.showContent(this.editStr, colorPrimary);
            }

            this.mMustacheManager.getBodyType().selected = this.userProfileBean.getDetail().getBasics().getBody_type();
            String bodyTypeStr = this.mMustacheManager.getBodyType().getData();
            if (!TextUtils.isEmpty(bodyTypeStr) && !bodyTypeStr.equals(dataDefaultStr) && !this.mMustacheManager.getBodyType().isBlank(this.userProfileBean.getDetail().getBasics().getBody_type())) {
                this.betBodyType.showContent(bodyTypeStr, false);
            } else {
                this.betBodyType.showContent(this.editStr, colorPrimary);
            }


            // Religion, education, occupation and political beliefs are each drawn only when their
            // feature flag is on.
            if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
                this.mMustacheManager.getReligion().selected = this.userProfileBean.getDetail().getPersonalinfo().getReligion();
                String religionStr = this.mMustacheManager.getReligion().getData();
                if (!TextUtils.isEmpty(religionStr) && !religionStr.equals(dataDefaultStr) &&
                        !this.mMustacheManager.getReligion().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                    this.betReligion.showContent(religionStr, false);
                } else {
                    this.betReligion.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betReligion.setVisibility(View.GONE);
            }


            this.mMustacheManager.getAstrologicalSign().selected = this.userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            String signStr = this.mMustacheManager.getAstrologicalSign().getData();
            if (!TextUtils.isEmpty(signStr) && !signStr.equals(dataDefaultStr) && !this.mMustacheManager.getAstrologicalSign().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
                this.betSign.showContent(signStr, false);
            } else {
                this.betSign.showContent(this.editStr, colorPrimary);
            }


            this.mMustacheManager.getPersonality().selected = this.userProfileBean.getDetail().getPersonalinfo().getPersonality();
            // Personality passes 1 to getData and education passes 2, like the car row's
            // getData(1).
            String personality = this.mMustacheManager.getPersonality().getData(1);
            if (!TextUtils.isEmpty(personality) && !personality.equals(dataDefaultStr) && !this.mMustacheManager.getPersonality().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
                this.betPersonality.showContent(personality, false);
            } else {
                this.betPersonality.showContent(this.editStr, colorPrimary);
            }

            if (ViewUtils.getBoolean(R.bool.app_support_education)) {
                this.mMustacheManager.getEducation().selected = this.userProfileBean.getDetail().getPersonalinfo().getEducation();
                String educationStr = this.mMustacheManager.getEducation().getData(2);
                if (!TextUtils.isEmpty(educationStr) && !educationStr.equals(dataDefaultStr) &&
                        !this.mMustacheManager.getEducation().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                    this.betEducation.showContent(educationStr, false);
                } else {
                    this.betEducation.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betEducation.setVisibility(View.GONE);
            }

            if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
                this.mMustacheManager.getOccupation().selected = this.userProfileBean.getDetail().getPersonalinfo().getOccupation();
                String occupationStr = this.mMustacheManager.getOccupation().getData();
                if (!TextUtils.isEmpty(occupationStr) && !occupationStr.equals(dataDefaultStr) && !this.mMustacheManager.getOccupation().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                    this.betOccupation.showContent(occupationStr, false);
                } else {
                    this.betOccupation.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betOccupation.setVisibility(View.GONE);
            }

            // Income skips the isBlank check. The visibility set here can be overridden by
            // setUserStatus, which runs afterwards.
            if (ViewUtils.getBoolean(R.bool.app_support_income)) {
                this.mMustacheManager.getIncome().selected = this.userProfileBean.getDetail().getWorth().getIncome();
                String incomeStr = this.mMustacheManager.getIncome().getData();
                if (!TextUtils.isEmpty(incomeStr) && !incomeStr.equals(dataDefaultStr)) {
                    this.betIncome.showContent(incomeStr, false);
                } else {
                    this.betIncome.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betIncome.setVisibility(View.GONE);
            }

            if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)) {
                this.mMustacheManager.getPolitical().selected = this.userProfileBean.getDetail().getPersonalinfo().getPolitical();
                String politicalStr = this.mMustacheManager.getPolitical().getData();
                if (!TextUtils.isEmpty(politicalStr) && !politicalStr.equals(dataDefaultStr) && !this.mMustacheManager.getPolitical().isBlank(this.userProfileBean.getDetail().getPersonalinfo().getPolitical())) {
                    this.betPoliticalBeliefs.showContent(politicalStr, false);
                } else {
                    this.betPoliticalBeliefs.showContent(this.editStr, colorPrimary);
                }
            } else {
                this.betPoliticalBeliefs.setVisibility(View.GONE);
            }

            // Distance preference is always hidden here, although onClickEvent still has a branch
            // for it.
            this.betDistancePreference.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes isUserSuspended from the current user and applies it to the income and net-worth
     * rows. It runs from initUI and again for every UserSuspendedEvent, so a suspension change
     * received while the screen is open hides or shows those rows.
     */
    private void setUserStatus() {
        UserBean userBean = App.getCurrentUser();

        if (userBean != null) {
            // Either the top-level flag or the one in complete_profile_info set to 1 marks the
            // user suspended; for example 0 and 1 gives true, 0 and 0 gives false.
            isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        }

        // Income and net worth are hidden while suspended. This runs after initData and overrides
        // its visibility for those rows. Each row is only touched when its feature flag is on.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            // VISIBLE is forced when not suspended, so a row hidden earlier comes back once
            // suspension ends, but only while its feature flag is on.
            this.betIncome.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            this.betNetWorth.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads only the complete_profile_info flag and applies it to the username row, unlike
     * setUserStatus, which also reads the top-level flag.
     */
    private void setUserSuspended() {
        isUserSuspended = App.getCurrentUser().getComplete_profile_info().getUser_suspended() == 1;
        this.btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * The gold marker shows on the username row only when standard members may not change their
     * username, matching the onClickEvent branch that sends such users to the Upgrade page.
     */
    private void makeChangeUsernameGold() {
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            this.btvUsernameChange.setShowGold(false);
        } else {
            this.btvUsernameChange.setShowGold(true);
        }

        this.btvUsernameChange.showContent(App.getCurrentUser().getUsername(), false);
    }

    /**
     * Draws the living-with row from the disability value. Unlike initData it uses label_edit as
     * the placeholder text.
     */
    private void showLivingWithContent() {
        final String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        final String editStr = ViewUtils.getString(R.string.label_edit);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        // An empty disability value skips parsing and draws the placeholder; a non-empty one must
        // be an integer string for Integer.parseInt.
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(
                    Integer.parseInt(mMustacheManager.getDisability().selected), ";",
                    ViewUtils.getString(R.string.browse_default_living_with_value));
            // The text passes through StringUtils.liveWithNoParenthese before it is compared with
            // the default value.
            String livingWithStr = StringUtils.liveWithNoParenthese(tempLivingWith);
            if (!TextUtils.isEmpty(livingWithStr) && !livingWithStr.equals(dataDefaultStr)) {
                this.betLivingWith.showContent(livingWithStr, false);
            } else {
                this.betLivingWith.showContent(editStr, colorPrimary);
            }
        } else {
            this.betLivingWith.showContent(editStr, colorPrimary);
        }
    }

    /**
     * Single tap handler for every row. A picker branch reads the row's current stored value,
     * which setProfileDetails keeps as the value to restore on failure, and opens the matching
     * picker. Birthday, relationship, gender and username rows open their own dialogs or navigate
     * away instead.
     */
    @OnClickEvent(ids = {"betHeight", "betBodyType", "btvBirthday", "betWeight", "betEyeColor", "btvGender", "btvRelationship",
            "btvUsernameChange", "betLivingWith", "betPositiverFor", "betHairColor", "betEthnicity", "betReligion",
            "betSign", "betPersonality", "betLanguage", "betEducation", "betPoliticalBeliefs", "betDistancePreference",
            "betOccupation", "betIncome", "betNetWorth", "betCarOwner", "betDrinking", "betSmoking", "betMusicType",
            "betHaveChildren", "betWantChildren", "betBikeType", "betRidingHabits", "betHavePet"})
    public void onClickEvent(View v) {
        // Ignores rapid repeat taps and taps after the fragment has lost its activity.
        if (ViewUtils.isFastClick() || mActivity == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.betEthnicity) {
            String ethnicityVal = this.userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(this.betEthnicity, R.string.label_ethnicity, false,
                    mMustacheManager.getEthnicity(), ethnicityVal, false, "");
        } else if (id == R.id.betHeight) {
            String heightVal = this.userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(this.betHeight, R.string.label_height, false,
                    mMustacheManager.getHeight(), heightVal, false, "");
        } else if (id == R.id.betSmoking) {
            String smokingVal = this.userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(this.betSmoking, R.string.label_smoking, false,
                    mMustacheManager.getSmoking(), smokingVal, false, "");
        } else if (id == R.id.betDrinking) {
            String drinkVal = this.userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(this.betDrinking, R.string.label_drinking, false,
                    mMustacheManager.getDrinking(), drinkVal, false, "");
        } else if (id == R.id.betHaveChildren) {
            String haveChildVal = this.userProfileBean.getDetail().getLifestyle().getHave_children();
            setProfileDetails(this.betHaveChildren, R.string.label_have_children, false,
                    this.mMustacheManager.getHaveChildren(), haveChildVal, false, "");
        } else if (id == R.id.betWantChildren) {
            String wantChildrenVal = this.userProfileBean.getDetail().getLifestyle().getWant_children();
            setProfileDetails(this.betWantChildren, R.string.label_want_children, false,
                    this.mMustacheManager.getWantChildren(), wantChildrenVal, false, "");
        } else if (id == R.id.betMusicType) {
            // Multi-select rows pass isMultiSelect and isTotal as true, so the request carries the
            // picker's total instead of the key string; music shows label_edit when the pick comes
            // back empty.
            String music = this.userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            setProfileDetails(this.betMusicType, R.string.label_music, true,
                    this.mMustacheManager.getMusic(), music, true, ViewUtils.getString(R.string.label_edit));
        } else if (id == R.id.betHavePet) {
            String havePetsVal = this.userProfileBean.getDetail().getLifestyle().getHave_pets();
            setProfileDetails(this.betHavePet, R.string.label_have_pets, false,
                    this.mMustacheManager.getHavePets(), havePetsVal, false, "");
        } else if (id == R.id.betLanguage) {
            // Language and personality re-sync selected before opening and cap the selection at 5
            // through the eight-argument overload; the other rows pass 0.
            this.mMustacheManager.getLanguage().selected = this.userProfileBean.getDetail().getPersonalinfo().getLanguage();
            String lanVal = this.userProfileBean.getDetail().getPersonalinfo().getLanguage();
            setProfileDetails(this.betLanguage, R.string.label_languages, true,
                    this.mMustacheManager.getLanguage(), lanVal, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betHairColor) {
            String colorHairVal = this.userProfileBean.getDetail().getBasics().getHair_color();
            setProfileDetails(this.betHairColor, R.string.label_hair_color, false,
                    this.mMustacheManager.getHairColor(), colorHairVal, false, "");
        } else if (id == R.id.betEyeColor) {
            String eyeColorVal = this.userProfileBean.getDetail().getBasics().getEyes_color();
            setProfileDetails(this.betEyeColor, R.string.label_eyes_color, false,
                    this.mMustacheManager.getEyeColor(), eyeColorVal, false, "");
        } else if (id == R.id.betBodyType) {
            String bodyTypeVal = this.userProfileBean.getDetail().getBasics().getBody_type();
            setProfileDetails(this.betBodyType, R.string.label_body_type, false,
                    this.mMustacheManager.getBodyType(), bodyTypeVal, false, "");
        } else if (id == R.id.betReligion) {
            String religionVal = this.userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(this.betReligion, R.string.label_religion, false,
                    this.mMustacheManager.getReligion(), religionVal, false, "");
        } else if (id == R.id.betSign) {
            String signVal = this.userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            setProfileDetails(this.betSign, R.string.label_astrological_sign, false,
                    this.mMustacheManager.getAstrologicalSign(), signVal, false, "");
        } else if (id == R.id.betPersonality) {
            this.mMustacheManager.getPersonality().selected = this.userProfileBean.getDetail().getPersonalinfo().getPersonality();
            String personalityVal = this.userProfileBean.getDetail().getPersonalinfo().getPersonality();
            setProfileDetails(this.betPersonality, R.string.label_personality, true,
                    this.mMustacheManager.getPersonality(), personalityVal, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betEducation) {
            String educationVal = this.userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(this.betEducation, R.string.label_education, false,
                    this.mMustacheManager.getEducation(), educationVal, false, "");
        } else if (id == R.id.betOccupation) {
            String occupationVal = this.userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(this.betOccupation, R.string.label_occupation, false,
                    this.mMustacheManager.getOccupation(), occupationVal, false, "");
        } else if (id == R.id.betIncome) {
            String incomeVal = this.userProfileBean.getDetail().getWorth().getIncome();
            setProfileDetails(this.betIncome, R.string.label_income, false,
                    this.mMustacheManager.getIncome(), incomeVal, false, "");
        } else if (id == R.id.betPoliticalBeliefs) {
            String politicalVal = this.userProfileBean.getDetail().getPersonalinfo().getPolitical();
            setProfileDetails(this.betPoliticalBeliefs, R.string.label_political_beliefs, false,
                    this.mMustacheManager.getPolitical(), politicalVal, false, "");
        } else if (id == R.id.betDistancePreference) {
            // Distance is read from the about section and shows label_ask_me when the pick comes
            // back empty.
            String distanceVal = this.userProfileBean.getAbout().getDistance();
            setProfileDetails(this.betDistancePreference, R.string.label_distance, false,
                    this.mMustacheManager.getDistance(), distanceVal, false, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betLivingWith) {
            String disabilityVal = this.userProfileBean.getAbout().getDisability();
            setProfileDetails(this.betLivingWith, R.string.label_living_with, true,
                    this.mMustacheManager.getDisability(), disabilityVal, true, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betNetWorth) {
            String netWorth = this.userProfileBean.getDetail().getWorth().getNet_worth();
            setProfileDetails(this.betNetWorth, R.string.label_net_worth, false,
                    this.mMustacheManager.getNetWorth(), netWorth, false, "");
        } else if (id == R.id.betPositiverFor) {
            String positiveForVal = this.userProfileBean.getAbout().getPositive_for();
            setProfileDetails(this.betPositiverFor, R.string.label_been_positive_for, false,
                    this.mMustacheManager.getBeenPositiveFor(), positiveForVal, false, "");
        } else if (id == R.id.betCarOwner) {
            // Car owner and bike type show the STDs string when the pick comes back empty.
            String defaultText = ViewUtils.getString(R.string.STDs);
            String carType = this.userProfileBean.getDetail().getOther().getCar_owner();
            setProfileDetails(this.betCarOwner, R.string.label_car_owner, true,
                    this.mMustacheManager.getCarBrand(), carType, true, defaultText);
        } else if (id == R.id.betWeight) {
            String weightVal = this.userProfileBean.getDetail().getBasics().getWeight();
            setProfileDetails(this.betWeight, R.string.Weight, false,
                    this.mMustacheManager.getWeight(), weightVal, false, "");
        } else if (id == R.id.betBikeType) {
            String defaultText = ViewUtils.getString(R.string.STDs);
            String bikeType = this.userProfileBean.getAbout().getM_type();
            setProfileDetails(this.betBikeType, R.string.label_bike_type, true,
                    this.mMustacheManager.getBikeType(), bikeType, true, defaultText);
        } else if (id == R.id.betRidingHabits) {
            String ridingHabits = this.userProfileBean.getAbout().getPassenger_type();
            setProfileDetails(this.betRidingHabits, R.string.label_riding_habits, false,
                    this.mMustacheManager.getRidingHabits(), ridingHabits, false, "");
        } else if (id == R.id.btvBirthday) {
            // The picker starts on the date in the edit bean, which initData seeds only when the
            // stored birthday parts are numeric.
            int mYear = getMyProfileEditBean().getAge_year();
            // The date picker counts months from 0 while the bean stores them from 1; for example
            // a stored month of 3 opens the picker at index 2, and a pick at index 2 is stored
            // back as 3 in onDateSet.
            int mMonth = getMyProfileEditBean().getAge_month() - 1;
            int mDay = getMyProfileEditBean().getAge_day();
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear + 1);
                    getMyProfileEditBean().setAge_day(dayOfMonth);

                    // An age of 0 or less clears the row text instead of showing the date; the age
                    // is stored either way and the birthday is always sent.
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

            dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // The earliest selectable date is derived from the age_picker_max_age integer minus
            // 1000 ms, the latest from age_picker_min_age.
            dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000L);
            dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
            dateDialog.show();
        } else if (id == R.id.btvRelationship) {
            // Opens the relationship picker with multi-select off, starting on the status held in
            // the edit bean.
            MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status()).showDataPickDialog(this.getFragmentManager(), ViewUtils.getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    // The picked total is written as a string into both the edit bean and the
                    // cached user first, so both change even if the request later fails.
                    getMyProfileEditBean().setRelationship_status(selectKeysTotal + "");
                    getUser().getComplete_profile_info().getAbout().setRelationship_status(selectKeysTotal + "");
                    MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys;
                    if (MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeys)) {
                        btvRelationship.showContent(editStr, colorPrimary);
                    } else {
                        btvRelationship.showContent(selectValues, false);
                    }

                    // A total of 0 clears the selection, shows the default value text and empties
                    // the edit bean's status, and no request is sent, while the cached user keeps
                    // "0". Any other total goes to updateRelationShipStatus.
                    if (selectKeysTotal == 0) {
                        MustacheManager.getInstance().getRelationshipStatus().selected = "";
                        btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false);
                        getMyProfileEditBean().setRelationship_status("");
                    } else {
                        updateRelationShipStatus(selectKeysTotal + "");
                    }
                }
            });
        } else if (id == R.id.btvGender) {
            // Gender is single-select; an empty key leaves the bean, the row and the server
            // unchanged.
            mMustacheManager.getGender().showDataPickDialog(this.getFragmentManager(), R.string.label_gender, false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        getMyProfileEditBean().setGender(selectKeys);
                        tempGender = selectValues;
                        btvGender.showContent(tempGender, false);
                        updateGender();
                    }
                }
            });
        } else if (id == R.id.btvUsernameChange) {
            // A pending payment takes priority: the tips dialog is shown and the payment service
            // setup is started instead of leaving the screen.
            PaymentService service = Utils.getPaymentService();
            if (service != null && service.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                service.startSetup();
            } else {
                // Gold members, or every member where the app allows it, may change the username
                if (App.getCurrentUser().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                    // Opens the Settings page with extra_target_page set to 275.
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 275);
                    this.openPage("Settings", bundle);
                } else {
                    // Otherwise go to the "Upgrade" page
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                    // Logs the analytics event and passes the same name as masonPayItFrom, so the
                    // Upgrade page receives where it was opened from.
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            }
        }
    }

    /**
     * Copies the picked date into the cached user as strings, then sends age_year, age_month and
     * age_day in one request; for example 1990, 4, 7 is sent as "1990", "4", "7".
     */
    private void updateBirthday() {
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));

        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", getMyProfileEditBean().getAge_year() + "");
        updateParams.put("age_month", getMyProfileEditBean().getAge_month() + "");
        updateParams.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(updateParams);
    }

    /**
     * Sends the status under the key "marital"; value is the picked total as a string and must not
     * be null.
     */
    private void updateRelationShipStatus(@NonNull String value) {
        getUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());

        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("marital", value);
        updateProfile(updateParams);
    }

    /**
     * Applies the picked gender key to the cached user, then sends it under "gender".
     */
    private void updateGender() {
        getUser().setGender(getMyProfileEditBean().getGender());

        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * Shows the given message with an OK button whose listener is this fragment.
     */
    private void showPayingTipsDialog(int content) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Update without a completion callback.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Sends a map of fields and keeps the call in callUpdateProfile. On success the cached user is
     * saved, the callback is told and an UpdateMyProfileEvent with empty strings is posted; on a
     * transport failure the callback's fail path runs; on a server error only a toast appears.
     * Callers change the cached user before this request, and none of these paths change it back.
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
                // Shows the message of the first entry in the error list.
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
     * Overload with no selection limit, passing 0 as selectMaximum.
     */
    protected void setProfileDetails(final BeautyEditLayout tvProfile, final int title, final boolean isMultiSelect, final MustacheBase mustacheBase, String originalValue, final boolean isTotal, final String defaultText) {
        setProfileDetails(tvProfile, title, isMultiSelect, mustacheBase, originalValue, isTotal, defaultText, 0);
    }

    /**
     * Opens the picker for one row and handles the pick in four steps: redraw the row, write the
     * new value into userProfileBean, send it as a single field, and restore originalValue if the
     * request fails or the server rejects it. afterNeedGold and isLivingWith are computed here and
     * handed to showDataPickDialog together with selectMaximum.
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile, final int title, final boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String defaultText, int selectMaximum) {
        // afterNeedGold is set for the net-worth row when a net worth is already stored and the
        // user is not golden, and for the income row when income already has text other than the
        // default; the income test ignores gold status.
        boolean afterNeedGold = false;
        if (tvProfile.equals(this.betNetWorth)) {
            if (!TextUtils.isEmpty(userProfileBean.getDetail().getWorth().getNet_worth()) && !App.getCurrentUser().isGolden()) {
                afterNeedGold = true;
            }
        }
        if (!afterNeedGold) {
            if (tvProfile.equals(this.betIncome)) {
                String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                String incomeStr = this.mMustacheManager.getIncome().getData();
                if (!TextUtils.isEmpty(incomeStr) && !incomeStr.equals(dataDefaultStr)) {
                    afterNeedGold = true;
                }
            }
        }
        // Placeholder text and color captured for use inside the pick callback.
        final String editStr = ViewUtils.getString(R.string.label_add);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        // Marks the living-with row by its id for the picker dialog.
        final boolean isLivingWith = tvProfile.getId() == R.id.betLivingWith;
        mustacheBase.showDataPickDialog(this.getFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                             String selectValues, int selectKeysTotal) {
                // Picking the disability key "1003" shows the tips_hid_living_with toast first;
                // the pick is still applied and sent.
                if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                    if ("1003".equals(selectKeys)) {
                        ToastUtils.textToast(App.getInstance(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                    }
                }
                // The picker's selected key is updated first, so later getData calls on the same
                // picker see the new key.
                mustacheBase.selected = selectKeys;
                // An empty label draws the row's defaultText in normal style.
                if (TextUtils.isEmpty(selectValues)) {
                    tvProfile.showContent(defaultText, false);
                } else {
                    // Labels containing "$" are shown as they are, before any leave-this-blank
                    // check.
                    if (selectValues.contains("$")) {
                        tvProfile.showContent(selectValues, false);
                    } else if (mustacheBase instanceof MustacheManager.MustacheDisability
                            || mustacheBase instanceof MustacheManager.MustacheHaveChildren
                            || mustacheBase instanceof MustacheManager.MustacheHavePets) {
                        // Disability, have-children and pets labels have carriage returns and line
                        // feeds removed before display; a label containing the leave_this_blank
                        // text after lowercasing draws the placeholder instead.
                        String selectedReplaceStr = selectValues.replaceAll("\r|\n", "");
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

                    // For disability and language the row is then redrawn from the picker's total
                    // rather than from the label, replacing the text shown just above.
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(
                                new Integer(selectKeysTotal), ";",
                                ViewUtils.getString(R.string.browse_default_living_with_value));
                        tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);
                        if (tempLivingWith.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLivingWith, false);
                        }
                    }
                    else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
                        // The total goes to getAllMustacheDataSingleLine with ";" as separator and
                        // browse_default_living_with_value as fallback, like initData's language
                        // row.
                        String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(
                                new Integer(selectKeysTotal), ";",
                                ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (tempLanguage.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLanguage, false);
                        }
                    }
                }

                // Resolves the request field name. getHttpRequestParam also writes the key into
                // userProfileBean; with isTotal it runs a second time, and that second write, the
                // total as a string, is what stays. Example: a pick whose total is 10 with isTotal
                // set sends the value "10".
                String param = getHttpRequestParam(mustacheBase, selectKeys);
                if (isTotal) {
                    param = getHttpRequestParam(mustacheBase, selectKeysTotal + "");
                }
                String paramValue = selectKeys;
                if (isTotal) {
                    paramValue = "" + selectKeysTotal;
                }

                // Writes the sent value into the bean and posts an UpdateMyProfileDetailEvent
                // before the request, so listeners see the new value at once.
                updateProfileNewValue(mustacheBase, paramValue);
                // Sends one field and value; the handle replaces any earlier one in call1.
                call1 = RestClient.updateProfile(param, paramValue);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Success only logs the response; userProfileBean already holds the new
                        // value.
                        Log.i("test", response.toString());

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);

                        // The toast text is chosen by NetworkUtil.isNetworkAvaliable before the
                        // row is rolled back.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        // Restores the picker, the row and the bean to originalValue, then posts
                        // the restored details so listeners drop the optimistic value.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
                        EventUtils.post(detailEvent);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server rejection rolls back the same way and adds the server's error
                        // message to the posted event.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), errorBean.getErrmsg());
                        EventUtils.post(detailEvent);
                    }
                });
            }
        }, selectMaximum, afterNeedGold, isLivingWith);
    }

    /**
     * Maps a picker type to its request field name and, as a side effect, stores selectKeys in the
     * matching userProfileBean field. An unmatched type returns "" and changes nothing. The order
     * of the instanceof tests only matters if one picker class extends another.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        String param = "";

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
            userProfileBean.getAbout().setM_type((selectKeys));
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
            // Income is sent under the field name "type".
            param = "type";
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectKeys);
            param = "political_beliefs";
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(selectKeys);
            param = "personality";
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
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
            // Music is stored through the public enjoy_music field.
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = selectKeys;
            param = "enjoy_music";
        }

        return param;
    }

    /**
     * Rolls a row back after a failed update: restores the picker's selected key, redraws the row
     * from it and writes originalValue back into the matching bean field.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;

        // getData reads the selected value just restored, so the redraw shows the original label.
        String showContent = mustacheBase.getData();
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        final String editStr = ViewUtils.getString(R.string.label_edit);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        // Empty or default text, or an original value containing the leave_this_blank text after
        // lowercasing, draws the label_edit placeholder.
        if (TextUtils.isEmpty(showContent) || showContent.equals(dataDefaultStr) || (
                !TextUtils.isEmpty(originalValue) && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(editStr, colorPrimary);
        } else {
            // Text exactly equal to the leave_this_blank string draws label_add instead.
            if (ViewUtils.getString(R.string.leave_this_blank).equals(showContent)) {
                tvProfile.showContent(ViewUtils.getString(R.string.label_add), colorPrimary);
            } else {
                tvProfile.showContent(showContent, false);
            }
        }

        // Covers the same picker types as getHttpRequestParam, storing the distance in the about
        // section.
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
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type((originalValue));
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
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        }
    }

    /**
     * Stores newValue in the bean field for the picker type and posts the updated details and
     * about sections. Disability, political beliefs, personality and riding habits are not in this
     * list, so for them the bean keeps the value getHttpRequestParam wrote.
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
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type((newValue));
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

        // The event is posted even when no branch matched.
        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
        EventUtils.post(detailEvent);
    }

    /**
     * True between onPause and onResume.
     */
    private boolean thisIsPause = false;

    @Override
    public void onPause() {
        thisIsPause = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        thisIsPause = false;
        super.onResume();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {

    }

    /**
     * Re-evaluates suspension so the income and net-worth rows follow the new state without
     * rebuilding the screen.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserStatus();
    }

    /**
     * Unregisters before the superclass teardown; initUI also calls this directly when no user is
     * signed in.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Returns false for every action, so this listener never consumes a touch and the row's click
     * handling goes ahead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
        }
        return false;
    }
}
