/*
 * Shows one profile section with four items: headline, about me, about my match, and a summary of
 * match preferences. initUI sets how editable each item is. initData fills the items and hides
 * empty ones when the profile belongs to someone else. On the user's own profile, tapping an item
 * opens an edit dialog or SeekingDialog. A confirmed text edit is sent with
 * RestClient.updateProfile, and on success a ProfileBasicEvent is posted. editMyProfile and
 * updateMyProfile copy such events into both the views and the shared userProfileBean. The
 * EventBus subscriber methods receive events only after initUI has registered the layout, and
 * cancelEdit unregisters it.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BaseLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CompletedProfileEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLookForEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Relies on BaseLayout for the shared state used here: userProfileBean, isOwnProfile, profileType
 * and mContext, along with showBasicItem.
 */
public class BasicLayoutPisces extends BaseLayout {
    /**
     * Each edit flow keeps its in-flight request in one of these three fields, and cancelEdit
     * cancels aboutMeCall.
     */
    private Call<UserProfileBean> headlineCall;
    private Call aboutMeCall;
    private Call<UserProfileBean> myMatchCall;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Public so the owner can assign it; it is passed to SeekingDialog before that dialog is
     * shown, so it should be set before the looking-for item is tapped.
     */
    public FragmentManager mFragmentManager;

    @BindViewById()
    private BeautifulEditItem beiHeadLine;
    @BindViewById()
    private BeautifulEditItem beiAboutMe;
    @BindViewById()
    private BeautifulEditItem beiLookingFor;
    @BindViewById()
    private BeautifulEditItem beiAboutMatch;
    @BindViewById()
    private View dividerEditItemHeadLine;
    @BindViewById()
    private View dividerEditItemAboutMe;
    @BindViewById()
    private View dividerEditItemAboutMatch;
    @BindViewById()
    private LinearLayout ll_profile_basic;

    /**
     * Set by openLoadingDialog and cleared by closeLoadingDialog. All three text edit flows share
     * this one field.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Both shorter constructors chain to the three-argument one, so all setup goes through the
     * BaseLayout constructor.
     */
    public BasicLayoutPisces(@NonNull Context context) {
        this(context, null);
    }

    public BasicLayoutPisces(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicLayoutPisces(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        // Inflated with a null parent and attachToRoot false, so the root's XML layout params are
        // not applied when inflating.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_pisces, null, false);
    }

    @Override
    public void initUI() {

        // When viewing another user's profile, all four items are read-only.
        if (!isOwnProfile) {
            beiHeadLine.setEditAble(false);
            beiAboutMe.setEditAble(false);
            beiAboutMatch.setEditAble(false);
            beiLookingFor.setEditAble(false);
        } else {
            // The own profile with the ARIES type keeps the items editable. Depending on
            // app_is_mm, it either swaps in a custom edit drawable or hides the edit icon.
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
                } else {
                    beiLookingFor.setEditIconVisible(GONE);
                    beiHeadLine.setEditIconVisible(GONE);
                    beiAboutMe.setEditIconVisible(GONE);
                    beiAboutMatch.setEditIconVisible(GONE);
                }
            } else {
                // Only this branch registers on EventBus, so the @Subscribe methods below receive
                // events only for an own profile whose type is not ARIES.
                beiLookingFor.setEditAble(true);
                EventBus.getDefault().register(this);
            }

            // The edit widget is hidden in every own-profile case; editing happens through the
            // dialogs opened from onClickEvent.
            beiAboutMe.setEditVisible(GONE);
            beiHeadLine.setEditVisible(GONE);
            beiAboutMatch.setEditVisible(GONE);
            beiLookingFor.setEditVisible(GONE);
        }


        // Bottom dividers are turned off for every profile type; separate divider views in the
        // layout are used instead.
        beiLookingFor.showBottomDivider(false);
        beiAboutMe.showBottomDivider(false);
        beiAboutMatch.showBottomDivider(false);
        beiHeadLine.showBottomDivider(false);
    }

    @Override
    public void initData() {
        // Runs again from completeProfile and requestMyProfileSuccess after userProfileBean has
        // been replaced, so it must cope with a fresh bean each time.
        if (userProfileBean != null && userProfileBean.getAbout() != null) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            showBasicItem(beiHeadLine, R.string.Headline, aboutBean.getHeadline());
            showBasicItem(beiAboutMe, R.string.label_about_me, aboutBean.getAbout_me());
            showBasicItem(beiAboutMatch, R.string.About_my_match, aboutBean.getAbout_my_match());
            // Passing false means the preference fields are not copied back into userProfileBean.
            // However, if match_gender is missing, initSeekingData still sets it to "0" on this
            // same bean.
            initSeekingData(userProfileBean, false);

            // Own profile aligns titles left, other profiles center them; empty items are hidden for others
            if(!TextUtils.isEmpty(aboutBean.getHeadline())) {
                beiHeadLine.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
            } else if(!isOwnProfile){
                beiHeadLine.setVisibility(GONE);
                dividerEditItemHeadLine.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                beiAboutMe.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
            } else if(!isOwnProfile){
                beiAboutMe.setVisibility(GONE);
                dividerEditItemAboutMe.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                beiAboutMatch.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
            } else if(!isOwnProfile){
                beiAboutMatch.setVisibility(GONE);
                dividerEditItemAboutMatch.setVisibility(GONE);
            }
            // This check uses the raw looking_for field, not the summary text built by
            // initSeekingData. An item with preferences but an empty looking_for is therefore
            // still hidden for others.
            if(!TextUtils.isEmpty(aboutBean.getLooking_for())) {
                beiLookingFor.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
            } else if(!isOwnProfile){
                beiLookingFor.setVisibility(GONE);
            }

            // The whole layout is hidden only when all four fields are empty and the profile is
            // not the user's own. The user's own layout is always made visible.
            if(TextUtils.isEmpty(aboutBean.getLooking_for()) &&
                    TextUtils.isEmpty(aboutBean.getAbout_me()) &&
                    TextUtils.isEmpty(aboutBean.getHeadline()) &&
                    TextUtils.isEmpty(aboutBean.getAbout_my_match()) &&
                    !isOwnProfile) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }

        } else {
            // With no bean or no about data, other users' profiles hide the content container. The
            // user's own profile is left unchanged.
            if (!isOwnProfile) {
                ll_profile_basic.setVisibility(GONE);
            }
        }

    }


    /**
     * Bound by the view-injection annotation to the four items by id name. Taps are ignored on
     * others' profiles and on fast repeated clicks.
     */
    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch", "beiLookingFor"})
    public void onClickEvent(View v) {
        if (!isOwnProfile || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.beiHeadLine) {
            doEditHeadLine();
        } else if (id == R.id.beiAboutMe) {
            doEditAboutMe();
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        } else if (id == R.id.beiLookingFor) {
            // The dialog's callback rebuilds the summary from the returned bean without writing it
            // back. It then posts an UpdateMyProfileEvent with action "looking_for", which
            // updateMyProfile handles by rebuilding from App.getCurrentUser().
            SeekingDialog dialog = new SeekingDialog(mContext, userProfileBean);
            dialog.mFragmentManager = mFragmentManager;
            dialog.mOnDataSoughtListener=new SeekingDialog.OnDataSoughtListener() {
                @Override
                public void onDataSought(UserProfileBean mUserProfileBean) {
                    initSeekingData(mUserProfileBean, false);
                    EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                }
            };
            dialog.show();
        }
    }

    /**
     * Edits "about my match" with a 2000-character limit. The dialog is prefilled only when the
     * stored text is non-null and non-empty.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                // The text is trimmed first and then passed through
                // StringUtils.deleteUselessEnter. The same cleaned text is both sent and posted,
                // so the server and the views get identical content.
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                // The field key sent to the server for this item is "match_about".
                myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // On success the view is not changed here. The posted ProfileBasicEvent
                        // reaches editMyProfile, which updates both the item and userProfileBean.
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMatch, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // On a server error the edit dialog stays open, so the user can change the
                        // text and confirm again.
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        // A network failure shows a toast through showNetWorkTip instead of a
                        // popup on the dialog.
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits the headline with a 120-character limit and sends it to the server under the key
     * "title".
     */
    private void doEditHeadLine() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_headline);
        editDialog.setLetterMaxCount(120);

        String temp = userProfileBean.getAbout().getHeadline();
        if (!TextUtils.isEmpty(temp)) {
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        }

        editDialog.setHint(R.string.tips_complete_profile_headline);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.HeadLine, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // mContext is cast to ToolbarActivity, so this failure path requires the
                        // layout to be hosted in one. The offline popup is anchored under the edit
                        // dialog's header.
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        // closeLoadingDialog may already have run in onSuccess, onFailure or
                        // onError. Its null and isShowing guard makes this second call do nothing.
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Unlike the other two edit flows, a headline error also closes the edit
                        // dialog.
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");
                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Shows a popup under the host activity's toolbar. Nothing is shown when the content is empty
     * or the toolbar is null.
     */
    protected void showErrorPrompt(String content) {
        ToolbarActivity mActivity = (ToolbarActivity) mContext;
        if (mActivity != null && !TextUtils.isEmpty(content)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, content);
            if (mActivity.getToolBar() != null) {
                popup.showAsDropDown(mActivity.getToolBar());
            }
        }
    }

    /**
     * Applies a question-based update to both the view and the bean. Actions are matched against
     * the toString of QuestionManager.Question values, so event.action must be non-null.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (!isOwnProfile) return;
        if (event.action.equals(QuestionManager.Question.About.toString())) {
            beiAboutMe.setContent(event.content);
            userProfileBean.getAbout().setAbout_me(event.content);
        }
        if (event.action.equals(QuestionManager.Question.MatchAbout.toString())) {
            beiAboutMatch.setContent(event.content);
            userProfileBean.getAbout().setAbout_my_match(event.content);
        }
        if (event.action.equals(QuestionManager.Question.Title.toString())) {
            beiHeadLine.setContent(event.content);
            userProfileBean.getAbout().setHeadline(event.content);
        }
        // For "looking_for", the summary is rebuilt from the current user's complete profile info,
        // not from event.content, which the dialog callback posts as an empty string.
        if (event.action.equals("looking_for")) {
            initSeekingData(App.getCurrentUser().getComplete_profile_info(), false);
        }
    }

    /**
     * Handles the ProfileBasicEvent posted by the three edit flows. It keeps the displayed text
     * and userProfileBean in step, so later dialogs are prefilled with the saved value.
     */
    public void editMyProfile(ProfileBasicEvent event) {
        if (!isOwnProfile) return;
        if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
            beiHeadLine.setContent(event.getMessage());
            userProfileBean.getAbout().setHeadline(event.getMessage());
        }
        if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
            beiAboutMe.setContent(event.getMessage());
            userProfileBean.getAbout().setAbout_me(event.getMessage());
        }
        if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
            beiAboutMatch.setContent(event.getMessage());
            userProfileBean.getAbout().setAbout_my_match(event.getMessage());
        }
    }

    /**
     * Edits "about me" with a 2000-character limit, sending it to the server under the key
     * "about". On an error the dialog stays open.
     */
    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                aboutMeCall = RestClient.updateProfile("about", content);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity,ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }


                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");

                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Checking isRegistered first lets this run even when initUI never registered the layout, as
     * happens for others' profiles and the ARIES type.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (aboutMeCall != null) {
            aboutMeCall.cancel();
        }
    }

    /**
     * Replaces the shown bean with the current user's complete profile info and redraws every
     * item.
     */
    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (!isOwnProfile) return;
        userProfileBean = App.getCurrentUser().getComplete_profile_info();
        initData();
    }

    /**
     * Replaces the shown bean with the one carried by the event, then redraws through initData.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (!isOwnProfile) return;
        userProfileBean = event.userProfileBean;
        initData();
    }

    /**
     * Passes true, so the received preferences are also copied into userProfileBean. It then posts
     * the same "looking_for" update that the dialog callback posts.
     */
    @Subscribe()
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null && event.userProfileBean != null) {
            initSeekingData(event.userProfileBean, true);
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
    }

    /**
     * Builds the looking-for summary in a fixed order: gender, age, optional weight, looking_for,
     * then distance, separated by commas. When needChangeLocal is true, each value it uses is also
     * copied into userProfileBean.
     */
    private void initSeekingData(UserProfileBean upb, boolean needChangeLocal) {
        StringBuilder strLookingFor = new StringBuilder();
        // A missing gender shows the No_preference text and sets match_gender to "0" on upb
        // itself. When needChangeLocal is true, it also sets it on userProfileBean.
        if (upb == null || upb.getAbout() == null || upb.getAbout().getMatch_gender() == null) {
            if (needChangeLocal)
                userProfileBean.getAbout().setMatch_gender("0");
            strLookingFor.append(ViewUtils.getString(R.string.No_preference)).append(", ");
            assert upb != null;
            upb.getAbout().setMatch_gender("0");
        } else {
            if (needChangeLocal)
                userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());

            // The stored gender key is turned into display text with MustacheManager's
            // match-gender data, passing 1 as the second argument.
            strLookingFor.append(mMustacheManager.getMatchGender().getData(upb.getAbout().getMatch_gender(), 1)).append(", ");
        }
        // The age part is added only when both bounds are non-empty strings; otherwise it is
        // skipped.
        if (upb.getAbout() == null || TextUtils.isEmpty(upb.getAbout().getMatch_age_min()) || TextUtils.isEmpty(upb.getAbout().getMatch_age_max())) {

        } else {
            // Both bounds must be integer strings, or parseInt throws NumberFormatException.
            int min_age = Integer.parseInt(upb.getAbout().getMatch_age_min());
            int max_age = Integer.parseInt(upb.getAbout().getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            // Out-of-range bounds are clamped to the age picker limits. For example, with limits
            // 18 and 80, a stored 16 to 90 becomes 18 to 80.
            if (min_age < defaultMinAge)
                min_age = defaultMinAge;
            if (max_age > defaultMaxAge)
                max_age = defaultMaxAge;

            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min(min_age + "");
                userProfileBean.getAbout().setMatch_age_max(max_age + "");
            }
            // A real range prints as "ages 25-30". Equal bounds, or a min above the max, print a
            // single value, so 30 and 30 gives "age 30".
            if (min_age < max_age) {
                strLookingFor.append("ages ").append(min_age);
                strLookingFor.append("-");
                strLookingFor.append(max_age);
            } else
                strLookingFor.append("age ").append(min_age);
        }


        // Weight is shown only when the app_support_weight flag is set and both bounds are
        // present. The bounds are parsed as integers, so non-numeric values throw.
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }
                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", ");
                    strLookingFor.append("weight ").append(getWeightBeautifulText(Integer.parseInt(minWeight),Integer.parseInt(maxWeight)));
                }
            }
        }

        // LookingFor
        if (upb.getAbout().getLooking_for() != null && !("0".equals(upb.getAbout().getLooking_for()))&&!("65312".equals(upb.getAbout().getLooking_for()))) {

            // This part is reached only when looking_for is non-null and is neither "0" nor
            // "65312".
            if (needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());
            }
            // The key "65535" is rewritten to "71" on upb before the lookup, so that later reads
            // of upb see "71".
            if ("65535".equals(upb.getAbout().getLooking_for()))
                upb.getAbout().setLooking_for("71");
            strLookingFor.append(", ").append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));
        }


        // Distance is added only when a key exists. An "any" key adds the look_for_match_any text;
        // any other key adds look_for_match_x followed by the mapped value. A comma is added first
        // only when the builder already holds text.
        if (upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getDistance())) {
            String distanceKey = upb.getAbout().getDistance();
            if (mMustacheManager.getDistance().isAnyDistance(distanceKey)) {
                if (!TextUtils.isEmpty(strLookingFor)) {
                    strLookingFor.append(", ");
                }
                strLookingFor.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String distanceStr = mMustacheManager.getDistance().getData(distanceKey);
                String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                // Skip the default placeholder returned when no distance data is available
                if (!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)) {
                    if (!TextUtils.isEmpty(strLookingFor)) {
                        strLookingFor.append(", ");
                    }
                    strLookingFor.append(ViewUtils.getString(R.string.look_for_match_x)).append(" ").append(distanceStr.trim());
                }
            }
        }

        String lookingForText = "" + strLookingFor;

        // The whole summary is lowercased before display, including text that came from string
        // resources and lookups.
        showBasicItem(beiLookingFor, R.string.looking_for, lookingForText.toLowerCase());
    }

    /**
     * Produces "min lb - max lb". A bound equal to twice the picker limit gets "or below" or "or
     * above"; for example, with a minimum limit of 50, a min of 100 gives "100 lb or below".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        if(minWeight==ViewUtils.getInteger(R.integer.weight_picker_min_weight)<<1){
            minWeightStr=minWeight+" lb"+" or below";
        }
        if(maxWeight==ViewUtils.getInteger(R.integer.weight_picker_max_weight)<<1){
            maxWeightStr=maxWeight+" lb"+" or above";
        }
        return minWeightStr+" - " + maxWeightStr;
    }

    /**
     * Picks between two offline messages using NetworkUtil.isNetworkAvaliable. textToastOnce is
     * used for both.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);

        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Each call stores a new dialog from ProgressDialogUtil. closeLoadingDialog acts only on the
     * one most recently stored.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Clearing the field after cancel turns later calls into no-ops. This matters because each
     * request path can call this more than once, for example from both onSuccess and onFinish.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
