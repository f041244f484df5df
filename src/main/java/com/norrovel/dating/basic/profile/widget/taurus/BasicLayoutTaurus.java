/*
 * Shows and edits the "about" part of a dating profile: text items for headline, about me, about
 * my match, first date ideas, hobbies and experience, a one-line summary of what the user is
 * looking for, and a question card. initData fills every item from the inherited userProfileBean
 * and calls initSeekingData for the summary. On an own profile each click opens an EditDialog
 * whose OK button sends RestClient.updateProfile and, on success, posts a ProfileBasicEvent with
 * the trimmed text. EditMyProfile and the @Subscribe handlers write such changes into the views
 * and the bean. initUI registers on EventBus only for an own non-Aries profile, and cancelEdit
 * unregisters it and cancels the stored calls.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.GiftReceiveAdapter;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BaseLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CompletedProfileEvent;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent.ProfileBasicEnum;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLookForEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Relies on state and helpers inherited from BaseLayout, such as isOwnProfile, profileType,
 * userProfileBean, mContext and showBasicItem; every branch below reads isOwnProfile to split
 * own-profile editing from read-only viewing.
 */
public class BasicLayoutTaurus extends BaseLayout {

    @BindViewById
    protected BeautifulEditItem beiHeadLine;
    @BindViewById
    protected BeautifulEditItem beiAboutMe;
    @BindViewById
    protected BeautifulEditItem beiAboutMatch;
    @BindViewById
    protected BeautifulEditItem beiFirstDateIdeas;
    @BindViewById
    protected BeautifulEditItem beiExperience;
    @BindViewById
    protected BeautifulEditItem beiHobbies;
    @BindViewById
    protected BeautifulEditItem beiLookingFor;
    @BindViewById
    protected LinearLayout lnlAnswer;
    /**
     * Holds the question that was on screen when Skip was pressed. It goes to the question page as
     * JSON under "isSkippedBean"; before any skip it is null, which Gson writes as the text
     * "null".
     */
    private QuestionResBean questionResBeanToUnanswered;

    @BindViewById
    protected BeautifulEditItem betQuestion;
    @BindViewById
    private TextView tvAnswer;
    @BindViewById
    private View llSkip;
    /**
     * Set to false while a getQuestion call is in flight, so repeated Skip taps send no second
     * request. It returns to true on error, on failure, and on success only when the response body
     * is non-null.
     */
    private boolean skipClickable = true;
    @BindViewById
    protected TextView tvMoreInfo;
    /**
     * Public and assigned by the owner; it is handed to SeekingDialog unchanged, so it is null
     * there if the owner never sets it.
     */
    public FragmentManager mFragmentManager;
    @BindViewById
    private View vScrollTag;
    /**
     * Set by Skip and sent once to the question page, then cleared as soon as that page opens;
     * later opens send false until the next skip.
     */
    private boolean isSkipped = false;
    /**
     * Sent to the question page as "is_some_question_answered". It becomes false wherever an
     * unanswered question is put in the card, and true wherever the card shows the
     * question_all_unanswered text or the answer count falls to zero.
     */
    private boolean isSomeQuestionAnswered = true;

    /**
     * Each field keeps only the latest call of its editor, so cancelEdit can cancel it; a second
     * edit of the same item replaces the reference to the first call.
     */
    private Call headlineCall, aboutMeCall, myMatchCall, dateIdeasCall, experienceCall, hobbiesCall;
    private Call mGetQuestionCall;


    private GiftReceiveAdapter giftReceiveAdapter;

    /**
     * At most one reference is kept: openLoadingDialog replaces it and closeLoadingDialog clears
     * it.
     */
    private CustomProgressDialog mLoadingDialog = null;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * When true, the question card and answer row are hidden, and initData leaves the question
     * card untouched.
     */
    private boolean isUserSuspended = false;
    private List<GiftBean> giftBeans = new ArrayList<>();

    public BasicLayoutTaurus(@NonNull Context context) {
        this(context, null);
    }

    public BasicLayoutTaurus(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Suspension state is read right away, so the question rows of a suspended own profile start
     * out hidden.
     */
    public BasicLayoutTaurus(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUserSuspended();
    }

    /**
     * Keeps the EventBus subscription that initUI makes for non-Aries own profiles.
     * The question card and answer row are hidden while suspended. Either the user flag or the
     * complete-profile flag equal to 1 counts as suspended.
     */
    private void setUserSuspended() {
        if (isOwnProfile) {
            UserBean userBean = App.getCurrentUser();
            if (userBean != null) {
                isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
            }
            // With no current user the flag keeps its earlier value, which is false on a new
            // instance, so both rows are shown.
            betQuestion.setVisibility(isUserSuspended ? GONE : VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? GONE : VISIBLE);
        }
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_taurus, null, false);
    }

    @Override
    public void initUI() {
        // Another user's profile hides every text item and makes it read-only; only the
        // looking-for item stays visible, and it cannot be edited.
        if (!isOwnProfile) {
            beiHeadLine.setEditAble(false);
            beiHeadLine.setVisibility(GONE);
            beiAboutMe.setEditAble(false);
            beiAboutMe.setVisibility(GONE);
            beiAboutMatch.setEditAble(false);
            beiAboutMatch.setVisibility(GONE);
            beiFirstDateIdeas.setEditAble(false);
            beiFirstDateIdeas.setVisibility(GONE);
            beiHobbies.setEditAble(false);
            beiHobbies.setVisibility(GONE);
            beiExperience.setEditAble(false);
            beiExperience.setVisibility(GONE);
            beiLookingFor.setEditAble(false);
        } else {
            // Own Aries profiles show either a custom edit icon or no edit icon, depending on the
            // app_is_mm resource flag. They never register on EventBus, so none of the @Subscribe
            // handlers below run for them.
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
                    beiFirstDateIdeas.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHobbies.setEditTipsDrawable(R.drawable.mm_edit);
                    beiExperience.setEditTipsDrawable(R.drawable.mm_edit);
                } else {
                    beiLookingFor.setEditIconVisible(View.GONE);
                    beiHeadLine.setEditIconVisible(View.GONE);
                    beiAboutMe.setEditIconVisible(View.GONE);
                    beiAboutMatch.setEditIconVisible(View.GONE);
                    beiFirstDateIdeas.setEditIconVisible(View.GONE);
                    beiHobbies.setEditIconVisible(View.GONE);
                    beiExperience.setEditIconVisible(View.GONE);
                }
            } else {
                beiLookingFor.setEditAble(true);
                // This is the only place that registers. greenrobot EventBus throws if the same
                // subscriber registers twice, so initUI must not run again before cancelEdit has
                // unregistered.
                EventBus.getDefault().register(this);
            }
        }
        // Both Aries profile types, own and other, drop the bottom divider under every text item.
        if (profileType == PROFILE_TYPE_OWN_ARIES || profileType == PROFILE_TYPE_OTHER_ARIES) {
            beiLookingFor.showBottomDivider(false);
            beiExperience.showBottomDivider(false);
            beiHobbies.showBottomDivider(false);
            beiFirstDateIdeas.showBottomDivider(false);
            beiAboutMatch.showBottomDivider(false);
            beiAboutMe.showBottomDivider(false);
            beiHeadLine.showBottomDivider(false);
        }
    }

    public View getScrollTag() {
        return vScrollTag;
    }


    @Override
    public void initData() {
        // Returns without touching any view, so content from an earlier fill stays on screen when
        // the bean or its about part is missing.
        if (userProfileBean == null || userProfileBean.getAbout() == null) {
            return;
        }
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        // Becomes true when at least one of headline, about me, match, first date ideas or hobbies
        // has text; experience is not counted. For example, with only hobbies filled it becomes
        // true and tvMoreInfo is shown.
        boolean isShowBasicItem = false;
        if (aboutBean != null) {
            if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                showBasicItem(beiHeadLine, R.string.Headline, aboutBean.getHeadline());
                isShowBasicItem = true;
            } else {
                // Empty fields still go through showBasicItem with null, so the base class decides
                // how an empty item looks.
                showBasicItem(beiHeadLine, R.string.Headline, null);
            }

            if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                showBasicItem(beiAboutMe, R.string.label_about_me, aboutBean.getAbout_me());
                isShowBasicItem = true;
            } else {
                showBasicItem(beiAboutMe, R.string.label_about_me, null);
            }

            if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                showBasicItem(beiAboutMatch, R.string.About_my_match, aboutBean.getAbout_my_match());
                isShowBasicItem = true;
            } else {
                showBasicItem(beiAboutMatch, R.string.About_my_match, null);
            }

            // When the app does not support first date ideas, the item is hidden and can never set
            // isShowBasicItem.
            if (ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
                if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
                    showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, aboutBean.getFirstidea());
                    isShowBasicItem = true;
                } else {
                    showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, null);
                }
            } else {
                beiFirstDateIdeas.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(aboutBean.getMy_hobby())) {
                showBasicItem(beiHobbies, R.string.label_hobbies, aboutBean.getMy_hobby());
                isShowBasicItem = true;
            } else {
                showBasicItem(beiHobbies, R.string.label_hobbies, null);
            }
            if (isShowBasicItem) {
                tvMoreInfo.setVisibility(VISIBLE);
            } else {
                tvMoreInfo.setVisibility(GONE);
            }
        }

        // Experience comes from detail.other and defaults to the empty string, so missing detail
        // or other parts give an empty item rather than a null.
        if (ViewUtils.getBoolean(R.bool.app_support_experience)) {
            String experience = "";
            if (userProfileBean.getDetail() != null) {
                if (userProfileBean.getDetail().getOther() != null
                        && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                    experience = userProfileBean.getDetail().getOther().getLearned_from_experience();
                }
            }
            showBasicItem(beiExperience, R.string.label_profile_experience, experience);
        } else {
            beiExperience.setVisibility(GONE);
        }
        // False here means the summary is redrawn from the bean alone, and no fields are copied
        // into userProfileBean from another bean.
        initSeekingData(userProfileBean, false);
        if (isOwnProfile) {
            if (ViewUtils.getBoolean(R.bool.has_question_feature)) {
                // With the feature on but no question text, or with a suspended user, this block
                // is skipped and the card keeps the visibility that setUserSuspended gave it.
                if (userProfileBean.question != null && !TextUtils.isEmpty(userProfileBean.question.question) && !isUserSuspended) {
                    betQuestion.setVisibility(View.VISIBLE);
                    betQuestion.setTitle(R.string.question_title);
                    betQuestion.showOrHideArrow(false);
                    betQuestion.showOrHideTitleArrow(true);
                    betQuestion.showOrHideContentArrow(false);
                    betQuestion.setEditAble(false);
                    String question = userProfileBean.question.question;
                    // A question with no selected answer is shown bold, with a question mark added
                    // if it lacks one ("Do you cook" becomes "Do you cook?"), and the answer row
                    // is shown. Otherwise the card shows the question_all_unanswered text and the
                    // row is hidden.
                    if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                        betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                        isSomeQuestionAnswered = false;
                        lnlAnswer.setVisibility(View.VISIBLE);
                    } else {
                        isSomeQuestionAnswered = true;
                        betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                        lnlAnswer.setVisibility(View.GONE);
                    }
                    String questionCnt = userProfileBean.getAnswer_question_cnt();
                    // An empty count, or a null context, shows the label with "0".
                    if (!TextUtils.isEmpty(questionCnt) && null != mContext) {
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, questionCnt));
                    } else {
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "0"));
                    }
                }
            } else {
                lnlAnswer.setVisibility(View.GONE);
                betQuestion.setVisibility(View.GONE);
            }
        }
    }

    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch", "beiFirstDateIdeas", "beiExperience",
            "beiHobbies", "beiLookingFor", "betQuestion", "tvAnswer", "llSkip", "lnlCoins", "lnlReceivedGift"})
    public void onClickEvent(View view) {
        // Only the own profile is editable; ignore fast clicks.
        if (!isOwnProfile || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.beiHeadLine) {
            doEditHeadLine();
        } else if (id == R.id.beiAboutMe) {
            doEditAboutMe();
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        } else if (id == R.id.beiFirstDateIdeas) {
            doEditDateIdeas();
        } else if (id == R.id.beiExperience) {
            doEditExperience();
        } else if (id == R.id.beiHobbies) {
            doEditHobbies();
        } else if (id == R.id.beiLookingFor) {
            // After the dialog returns data, the item is redrawn from that data. The follow-up
            // UpdateMyProfileEvent then makes updateMyProfile redraw it again from
            // App.getCurrentUser().
            SeekingDialog dialog = new SeekingDialog(mContext, userProfileBean);
            dialog.mFragmentManager = mFragmentManager;
            dialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                @Override
                public void onDataSought(UserProfileBean mUserProfileBean) {
                    initSeekingData(mUserProfileBean, false);
                    EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                }
            };
            dialog.show();
        } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
            // Both the card and the Answer text open the same question page with the current skip
            // state and answer flag.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSkipped", isSkipped);
            bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
            bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
            isSkipped = false;
            ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
        } else if (id == R.id.llSkip) {
            // 不能快速点击
            if (skipClickable) {
                // The current question is saved first, then the next one is asked for by its
                // qorder with an empty question id. The card only changes in place; no page is
                // opened.
                questionResBeanToUnanswered = userProfileBean.getQuestion();
                // 只切换到未答的界面, 不要跳转至答题界面
                isSkipped = true;
                getQuestion(userProfileBean.getQuestion().getQorder(), "");
            }
        } else if (id == R.id.lnlCoins) {
            ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
        } else if (id == R.id.lnlReceivedGift) {
            ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
        }
    }

    /**
     * Turns skipping off until one of the callbacks below turns it back on, and stores the call so
     * cancelEdit can cancel it.
     */
    private void getQuestion(String lastQOrder, String lastQId) {
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(lastQOrder, lastQId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {

            @Override
            public void onError(BaseBean errorBean) {
                // An error code of "100" gets no toast; any other code shows the server's message.
                // Skipping is turned back on in both cases.
                if (!"100".equals(errorBean.getErrcode())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean questionResBean) {
                if (questionResBean != null) {
                    // The reply is used only when both the question text and the question id are
                    // non-empty; otherwise the card stays as it was.
                    if (!TextUtils.isEmpty(questionResBean.question) && !TextUtils.isEmpty(questionResBean.question_id)) {
                        // 如果当前题是最后一个，弹出提示语弹窗
                        if (questionResBean.getIs_last_question() == 1) {
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }
                        String question = questionResBean.question;
                        if (TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
                            //当前答案为未答状态
                            betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(View.VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(View.GONE);
                        }
                        // Replacing the bean's question means the next Skip asks for the question
                        // after this one, using its qorder.
                        userProfileBean.setQuestion(questionResBean);
                    }
                    skipClickable = true;
                }
            }

            @Override
            public void onFailure(Call<QuestionResBean> call, Throwable t) {
                super.onFailure(call, t);
                skipClickable = true;
            }
        });
    }

    protected void showErrorPrompt(String content) {
        // mContext must be a ToolbarActivity or the cast throws. A null context passes the cast
        // and shows nothing, and so does an empty text or a missing toolbar.
        ToolbarActivity mActivity = (ToolbarActivity) mContext;
        if (mActivity != null) {
            if (!TextUtils.isEmpty(content)) {
                SnackTopPopup popup = new SnackTopPopup(mActivity, content);
                if (mActivity.getToolBar() != null) {
                    popup.showAsDropDown(mActivity.getToolBar());
                }
            }
        }
    }

    /**
     * A null question in the event counts as no question left, so the card shows
     * question_all_unanswered and the answer row is hidden. A non-null bean must carry question
     * text, since endsWith is called on it.
     */
    @Subscribe
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isOwnProfile && event != null) {
            if (event.mQuestionResBean != null) {
                isSomeQuestionAnswered = false;
                QuestionResBean mQuestionResBean = event.mQuestionResBean;
                userProfileBean.setQuestion(mQuestionResBean);
                betQuestion.setContentWithBold(mQuestionResBean.question.endsWith("?") ? mQuestionResBean.question : mQuestionResBean.question + "?");
                lnlAnswer.setVisibility(View.VISIBLE);
            } else {
                isSomeQuestionAnswered = true;
                betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                lnlAnswer.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        try {
            if (isOwnProfile && event != null) {
                // The stored count moves by one: "3" with an answer given becomes 4 and the label
                // shows 4, while "1" with an answer removed becomes 0, which clears the label and
                // sets the flag to true. A count that is not a number throws and is caught below,
                // so nothing changes.
                int count = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                if (!event.isAnswered) {
                    count--;
                } else {
                    count++;
                }
                // The new count is stored before the views change, so an exception in the view
                // updates still leaves the new count in the bean.
                userProfileBean.setAnswer_question_cnt(count + "");
                if (count <= 0) {
                    isSomeQuestionAnswered = true;
                    betQuestion.setLabelWords("");
                } else {
                    isSomeQuestionAnswered = false;
                    betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, count + ""));
                    betQuestion.setContentWithBold(event.getmQuestionResBean().question.endsWith("?") ? event.getmQuestionResBean().question : event.getmQuestionResBean().question + "?");
                    lnlAnswer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The headline editor allows 120 letters and preloads the current headline. userProfileBean
     * and its about part must be non-null when it opens, because getAbout() is dereferenced
     * directly.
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
                // The text is trimmed and passed through deleteUselessEnter before it is sent, and
                // the event carries the same cleaned text that was sent.
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                // The server field for the headline is "title". The other editors send "about",
                // "match_about", "perfect_date", "learned_from_experience" and "my_hobby".
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // The dialog closes only after the server accepts the text. The posted
                        // event is what updates the item and the bean, through EditMyProfile.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.HeadLine, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // On a transport failure the dialog stays open and a popup is anchored
                        // under its header; mContext must be a ToolbarActivity here too.
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        // onFinish also closes the loading dialog. closeLoadingDialog ignores a
                        // dialog that is already gone, so closing twice is harmless.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");
                        // A headline error closes the edit dialog. The about-me and match editors
                        // keep theirs open, so the text can be changed and sent again.
                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        // About me allows up to 2000 letters; a null or empty current value leaves the dialog
        // blank with only the hint.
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
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.AboutMe, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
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

    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        // About my match shares the 2000-letter limit. Transport failures here report through
        // showNetWorkTip instead of a popup.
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
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();

                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.AboutMatch, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });

            }
        });

        editDialog.show();
    }

    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);
        // No letter limit is set for first date ideas, so EditDialog's own default applies.
        if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // An empty entry puts the item's hint back before sending; the empty string is
                // still sent to the server.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                dateIdeasCall = RestClient.updateProfile("perfect_date", content);
                dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();

                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.FirstIdeas, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Two toasts can appear: the fixed message first, then the server's own
                        // message when it has one.
                        ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });

        editDialog.show();
    }

    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);
        // Each level of the experience path is null-checked here, unlike the about-part editors.
        // Saving still relies on detail.other existing when EditMyProfile writes the result.
        if (userProfileBean != null && userProfileBean.getDetail() != null
                && userProfileBean.getDetail().getOther() != null
                && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
            editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        }
        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiExperience.setHint(R.string.hint_profile_experience);
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                experienceCall = RestClient.updateProfile("learned_from_experience", content);
                experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.Experience, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Experience with my condition\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });

            }
        });

        editDialog.show();
    }

    private void doEditHobbies() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_hobbies);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby())) {
            editDialog.setContent(userProfileBean.getAbout().getMy_hobby());
        }
        editDialog.setHint(ViewUtils.getString(R.string.hint_profile_hobbies));
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // An empty entry clears the item at once, before the request, so the item stays
                // blank even if the request fails.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                hobbiesCall = RestClient.updateProfile("my_hobby", content);
                hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.Hobbies, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"" + ViewUtils.getString(R.string.label_hobbies) + "\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    private void openLoadingDialog() {
        // Each call builds and shows a new dialog and keeps only the newest reference, so
        // closeLoadingDialog can close only that one.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // Does nothing if no dialog is stored or it is already hidden, which is why the paired
        // onSuccess and onFinish calls can both close it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    //make request cancel in itself
    public void cancelEdit() {
        //remove event
        if (EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check covers layouts that never registered, such as other-user and
            // Aries profiles.
            EventBus.getDefault().unregister(this);
        }
        //request cancel
        if (headlineCall != null) {
            // Only the last call of each editor is reachable, because a new edit replaces its
            // field; earlier calls of the same editor are not cancelled here.
            headlineCall.cancel();
        }
        if (aboutMeCall != null) {
            aboutMeCall.cancel();
        }
        if (myMatchCall != null) {
            myMatchCall.cancel();
        }
        if (dateIdeasCall != null) {
            dateIdeasCall.cancel();
        }
        if (experienceCall != null) {
            experienceCall.cancel();
        }
        if (hobbiesCall != null) {
            hobbiesCall.cancel();
        }
        if (mGetQuestionCall != null) {
            mGetQuestionCall.cancel();
        }
    }

    public void EditMyProfile(ProfileBasicEvent event) {
        if (isOwnProfile) {
            if (event.getBasicenum() == ProfileBasicEnum.HeadLine) {
                beiHeadLine.setContent(event.getMessage());
                userProfileBean.getAbout().setHeadline(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.AboutMe) {
                beiAboutMe.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_me(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.AboutMatch) {
                beiAboutMatch.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_my_match(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.FirstIdeas) {
                beiFirstDateIdeas.setContent(event.getMessage());
                userProfileBean.getAbout().setFirstidea(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.Hobbies) {
                beiHobbies.setContent(event.getMessage());
                userProfileBean.getAbout().setMy_hobby(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.Experience) {
                beiExperience.setContent(event.getMessage());
                // The experience value is written into detail.other, so both must be non-null in
                // the bean.
                userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
            }
        }
    }

    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (isOwnProfile) {
            // The bean is replaced by the current user's complete_profile_info and every item is
            // redrawn; the current user must be non-null.
            userProfileBean = App.getCurrentUser().getComplete_profile_info();

            initData();
        }
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // Only the suspension flag and the question rows' visibility are refreshed; initData is
        // not run again.
        setUserSuspended();
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {

        if (isOwnProfile) {

            // Each action is checked with its own if, matching the toString of a
            // QuestionManager.Question value. The text is written into both the item and the bean.
            if (event.action.equals(QuestionManager.Question.About.toString())) {
                beiAboutMe.setContent(event.content);
                userProfileBean.getAbout().setAbout_me(event.content);
            }
            if (event.action.equals(QuestionManager.Question.MatchAbout.toString())) {
                beiAboutMatch.setContent(event.content);
                userProfileBean.getAbout().setAbout_my_match(event.content);
            }
            if (event.action.equals(QuestionManager.Question.PerfectDate.toString())) {
                beiFirstDateIdeas.setContent(event.content);
                userProfileBean.getAbout().setFirstidea(event.content);
            }
            if (event.action.equals(QuestionManager.Question.Title.toString())) {
                beiHeadLine.setContent(event.content);
                userProfileBean.getAbout().setHeadline(event.content);
            }
            if (event.action.equals("looking_for")) {
                // "looking_for" ignores the event content and redraws the summary from the current
                // user's complete profile.
                initSeekingData(App.getCurrentUser().getComplete_profile_info(), false);
            }
        }
    }

    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isOwnProfile) {
            // The event's bean becomes the layout's bean, so later edits and redraws use it.
            userProfileBean = event.userProfileBean;
            initData();
        }
    }

    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null && event.userProfileBean != null) {
            // true: the event's values are also copied into userProfileBean. The follow-up event
            // then redraws the item from App.getCurrentUser().
            initSeekingData(event.userProfileBean, true);
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
    }

    /**
     * Builds the lowercased looking-for summary in a fixed order: gender, age range, weight (when
     * supported), looking-for label, then distance. With needChangeLocal true, each value used is
     * also copied into userProfileBean. The upb bean itself can be changed: a missing gender is
     * set to "0", and "65535" is rewritten.
     */
    private void initSeekingData(UserProfileBean upb, boolean needChangeLocal) {
        StringBuilder strLookingFor = new StringBuilder();
        // A missing gender shows No preference and stores "0" in upb, and also in the local bean
        // when copying is on.
        if (null == upb || null == upb.getAbout() || null == upb.getAbout().getMatch_gender()) {
            // 如果不确定目标性别，显示No preference
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            // The gender part always ends with ", ", and the age part follows it with no separator
            // of its own.
            strLookingFor.append(ViewUtils.getString(R.string.No_preference)).append(", ");
            upb.getAbout().setMatch_gender("0");
        } else {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());
            }
            strLookingFor.append(mMustacheManager.getMatchGender().getData(upb.getAbout().getMatch_gender(), 1))
                    .append(", ");
        }
        if (upb.getAbout() == null//
                || TextUtils.isEmpty(upb.getAbout().getMatch_age_min())//
                || TextUtils.isEmpty(upb.getAbout().getMatch_age_max())) {
            // 搜索年龄有空，则不组装显示的字符串
        } else {
            // Both ages must be whole-number strings, or parseInt throws.
            int min_age = Integer.parseInt(upb.getAbout().getMatch_age_min());
            int max_age = Integer.parseInt(upb.getAbout().getMatch_age_max());
            // 将年龄限制在资源文件指定的区间内
            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            // Only a minimum below the picker's lowest age is raised, and only a maximum above its
            // highest age is lowered. With a lowest age of 18, a stored 16 shows as 18, and a
            // minimum above the maximum is left as it is.
            if (min_age < defaultMinAge) {
                min_age = defaultMinAge;
            }
            if (max_age > defaultMaxAge) {
                max_age = defaultMaxAge;
            }
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min(min_age + "");
                userProfileBean.getAbout().setMatch_age_max(max_age + "");
            }
            // A real range prints "ages 25-35"; equal ages, or a minimum above the maximum, print
            // only the minimum, such as "age 30".
            if (min_age < max_age) {
                strLookingFor.append("ages ").append(min_age);
                strLookingFor.append("-");
                strLookingFor.append(max_age);
            } else {
                strLookingFor.append("age ").append(min_age);
            }
        }
        //weight
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max())//
                    && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }
                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", weight ")
                            .append(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));
                }
            }
        }
        // Null, "0" and "65312" add nothing. Any other value is copied locally before the "65535"
        // rewrite, so the local bean keeps the value as received.
        if (upb.getAbout().getLooking_for() == null //
                || "0".equals(upb.getAbout().getLooking_for())//
                || "65312".equals(upb.getAbout().getLooking_for())) {// match_looking_for 没有值，或为0、65312时不显示
        } else {
            if (needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());
            }
            if ("65535".equals(upb.getAbout().getLooking_for())) {// 在此转换一下 65535 -> 71
                upb.getAbout().setLooking_for("71");
            }
            strLookingFor.append(", ").append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));
        }
        // 如果传来的距离有值，则按照值显示，如果没值则不显示
        if (upb.getAbout() == null || TextUtils.isEmpty(upb.getAbout().getDistance())) {
        } else {
            String distanceKey = upb.getAbout().getDistance();
            // A distance that counts as any distance adds the look_for_match_any text. Otherwise
            // the looked-up label is added only when it is non-empty and differs from the default
            // placeholder text. A separator comes first only when some text is already built.
            if (mMustacheManager.getDistance().isAnyDistance(distanceKey)) {
                if (!TextUtils.isEmpty(strLookingFor)) {
                    strLookingFor.append(", ");
                }
                strLookingFor.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String distanceStr = mMustacheManager.getDistance().getData(distanceKey);
                String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)) {//mustache_data_default_value 时代表没有对应的value
                    if (!TextUtils.isEmpty(strLookingFor)) {
                        strLookingFor.append(", ");
                    }
                    strLookingFor.append(ViewUtils.getString(R.string.look_for_match_x)).append(" ")
                            .append(distanceStr.trim());
                }
            }
        }
        // The whole summary is lowercased, including labels looked up from the mustache data.
        String str = strLookingFor + "";
        showBasicItem(beiLookingFor, R.string.looking_for, str.toLowerCase());
    }

    /**
     * 获取体重范围的拼接字符串
     *
     * @param minWeight 最小值
     * @param maxWeight 最大值
     * @return 如：100 lb - 200 lb，到达边界时加上 or below / or above
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";

        // A bound gets its suffix only when it equals exactly twice the picker resource value (the
        // value shifted left by one). With a resource value of 60, a minimum of 120 reads "120 lb
        // or below", while 121 stays "121 lb".
        if (minWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1) {
            minWeightStr = minWeight + " lb or below";
        }
        if (maxWeight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1) {
            maxWeightStr = maxWeight + " lb or above";
        }
        return minWeightStr + " - " + maxWeightStr;
    }

    private void showNetWorkTip() {
        // With a network available the network_offline text is shown, otherwise
        // network_offline_msg; textToastOnce is used for both.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            // 有网
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);

        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);

        }
    }
}
