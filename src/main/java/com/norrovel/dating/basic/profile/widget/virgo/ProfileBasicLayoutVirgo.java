/*
 * Shows and edits the basic "about" part of a dating profile: headline, about me, about my match,
 * first date ideas, hobbies, experience, a built "looking for" summary and, on the user's own
 * profile, a question prompt with answer and skip controls. initUI sets which rows are editable,
 * visible and divided for the profile type. initData then fills each row from the inherited
 * userProfileBean, and initSeekingData builds the looking-for line. Taps reach onClickEvent, which
 * opens an EditDialog; its OK button sends one field through RestClient.updateProfile and, on
 * success, posts a ProfileBasicEvent with the saved text. EventBus handlers reload the bean and
 * redraw, and cancelEdit unregisters from the bus and cancels every stored request.
 */
package com.norrovel.dating.basic.profile.widget.virgo;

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
 * mContext, userProfileBean, isOwnProfile, profileType, the PROFILE_TYPE_* constants and
 * showBasicItem are not declared in this class and come from the BaseLayout side; every method
 * here reads or replaces that shared bean.
 */
public class ProfileBasicLayoutVirgo extends BaseLayout {

    @BindViewById
    protected BeautifulEditItem beiHeadLine, beiAboutMe, beiAboutMatch, beiFirstDateIdeas, beiExperience, beiHobbies, beiLookingFor, betQuestion;
    @BindViewById
    protected TextView tvMoreInfo;
    /**
     * Only handed out by getScrollTag; nothing in this class reads it otherwise.
     */
    @BindViewById
    private View vScrollTag;

    /**
     * The answer prompt is visible only while the shown question has no selected answer; it is
     * hidden once an answer exists, while the user is suspended, or when the question feature is
     * off.
     */
    @BindViewById
    protected LinearLayout lnlAnswer;
    @BindViewById
    private TextView tvAnswer;

    /**
     * Tapping this asks the server for the next question; skipClickable gates it so only one such
     * request is in flight.
     */
    @BindViewById
    private View llSkip;

    private GiftReceiveAdapter giftReceiveAdapter;
    private List<GiftBean> giftBeans = new ArrayList<>();

    /**
     * One handle per kind of request so cancelEdit can cancel them. Each field keeps only the
     * latest call of its kind; an earlier call replaced by a second tap is no longer reachable
     * from here.
     */
    private Call headlineCall, aboutMeCall, dateIdeasCall, myMatchCall, experienceCall, hobbiesCall, mGetQuestionCall;

    /**
     * Public and set by the host; it is handed to SeekingDialog on each looking-for tap, so it has
     * to be assigned before that row can be used.
     */
    public FragmentManager mFragmentManager;
    /**
     * False from the start of getQuestion until its callback runs, so repeated skip taps cannot
     * start overlapping requests.
     */
    private boolean skipClickable = true;
    /**
     * Set by a skip tap and sent with the next opening of the question page, then cleared, so the
     * flag travels with one page opening only.
     */
    private boolean isSkipped = false;

    /**
     * All three constructors end in the three-argument form, which runs the suspension check after
     * the base class has set up the views.
     */
    public ProfileBasicLayoutVirgo(@NonNull Context context) {
        this(context, null, 0);
    }

    public ProfileBasicLayoutVirgo(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as isUserSuspended = false run after super(...) returns and before
     * the next statement, so the flag that setUserSuspended computes is not overwritten by its own
     * initializer.
     */
    public ProfileBasicLayoutVirgo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUserSuspended();
    }

    /**
     * when user was suspended
     */
    private void setUserSuspended() {
        // Only the user's own profile reacts to suspension. The bus registration that the initUI
        // branch for non-ARIES own profiles makes is kept.
        if (isOwnProfile) {
            // Suspended when either the account flag or the complete-profile copy equals 1; the
            // second getter is only reached when the first flag is not 1. A null current user
            // leaves isUserSuspended as it was.
            UserBean userBean = App.getCurrentUser();
            if (userBean != null) {
                isUserSuspended = (userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1);
            }

            // initData only turns the question row on when not suspended, so hiding it here keeps
            // both paths in agreement.
            betQuestion.setVisibility(isUserSuspended ? GONE : VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? GONE : VISIBLE);
        }
    }

    /**
     * Starts true; set false whenever an unanswered question is shown and true when the
     * all-answered text is shown, and sent to the question page as is_some_question_answered.
     */
    private boolean isSomeQuestionAnswered = true;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Singleton that turns stored keys for match gender, looking-for and distance into display
     * text in initSeekingData.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private boolean isUserSuspended = false;

    @Override
    protected View getLayoutView() {
        // With a null parent and attachToRoot false, LayoutInflater returns the inflated root
        // unattached and without parent-derived layout params, so adding it to this layout is up
        // to the caller.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_layout_virgo, null, false);
    }

    @Override
    public void initUI() {
        // On another user's profile the free-text rows are made read-only and hidden here, while
        // the looking-for row stays visible but read-only.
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
            // Own ARIES-style profile: rows keep their editability; R.bool.app_is_mm chooses a
            // custom edit drawable, otherwise the edit icons are hidden.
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
                    beiLookingFor.setEditIconVisible(GONE);
                    beiHeadLine.setEditIconVisible(GONE);
                    beiAboutMe.setEditIconVisible(GONE);
                    beiAboutMatch.setEditIconVisible(GONE);
                    beiFirstDateIdeas.setEditIconVisible(GONE);
                    beiHobbies.setEditIconVisible(GONE);
                    beiExperience.setEditIconVisible(GONE);
                }
            } else {
                // Other own-profile styles register for EventBus here and nowhere else; cancelEdit
                // is the matching unregister. EventBus rejects a second register of the same
                // instance, so initUI must not run twice on one instance before cancelEdit.
                beiLookingFor.setEditAble(true);
                EventBus.getDefault().register(this);
            }
        }
        // Both ARIES types, own or other, drop the bottom divider on every text row.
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
        // Without a profile or its about block nothing is drawn, so the rows keep whatever they
        // showed before.
        if (userProfileBean == null || userProfileBean.getAbout() == null) {
            return;
        }
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        //{{ notice: the basic section integrated show.
        {
            // Becomes true when any of headline, about me, about my match, first date ideas or
            // hobbies is non-empty, and decides whether tvMoreInfo shows. Example: only hobbies
            // filled gives visible; all five empty gives hidden. Experience and looking-for are
            // not counted. Empty fields go to showBasicItem as null.
            boolean isShowBasicItem = false;

            if (aboutBean != null) {
                // headline
                if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                    showBasicItem(beiHeadLine, R.string.Headline, aboutBean.getHeadline());
                    isShowBasicItem = true;
                } else {
                    showBasicItem(beiHeadLine, R.string.Headline, null);
                }

                // about me
                if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                    showBasicItem(beiAboutMe, R.string.label_about_me, aboutBean.getAbout_me());

                    isShowBasicItem = true;
                } else {
                    showBasicItem(beiAboutMe, R.string.label_about_me, null);
                }

                // about my match
                if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                    showBasicItem(beiAboutMatch, R.string.About_my_match, aboutBean.getAbout_my_match());
                    isShowBasicItem = true;
                } else {
                    showBasicItem(beiAboutMatch, R.string.About_my_match, null);
                }

                // When first date ideas are not supported the row is hidden and its text plays no
                // part in the tvMoreInfo decision.
                if (ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
                    // first date ideas
                    if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
                        showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, aboutBean.getFirstidea());
                        isShowBasicItem = true;
                    } else {
                        showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, null);
                    }
                } else {
                    beiFirstDateIdeas.setVisibility(View.GONE);
                }

                // hobbies
                if (!TextUtils.isEmpty(aboutBean.getMy_hobby())) {
                    showBasicItem(beiHobbies, R.string.label_hobbies, aboutBean.getMy_hobby());
                    isShowBasicItem = true;
                } else {
                    showBasicItem(beiHobbies, R.string.label_hobbies, null);
                }
                if (isShowBasicItem) {
                    tvMoreInfo.setVisibility(View.VISIBLE);
                } else {
                    tvMoreInfo.setVisibility(View.GONE);
                }
            }

            if (ViewUtils.getBoolean(R.bool.app_support_experience))//learned_from_experience
            {
                // Experience is read from detail.other, not from the about block; a missing
                // detail, other or empty text passes "" rather than null, unlike the rows above.
                String experience = "";
                if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null) {
                    if (!TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                        experience = userProfileBean.getDetail().getOther().getLearned_from_experience();
                    }
                }
                showBasicItem(beiExperience, R.string.label_profile_experience, experience);

            } else {
                beiExperience.setVisibility(View.GONE);
            }


        }
        //}}
        initSeekingData(userProfileBean, false);

        // Only the own profile shows the question. With the feature on but no question text, or
        // while suspended, the question rows keep their current visibility.
        if (isOwnProfile) {
            if (ViewUtils.getBoolean(R.bool.has_question_feature)) {
                if (userProfileBean.question != null && !TextUtils.isEmpty(userProfileBean.question.question)) {
                    if (!isUserSuspended) {
                        betQuestion.setVisibility(VISIBLE);

                        betQuestion.setTitle(R.string.question_title);
                        betQuestion.showOrHideArrow(false);
                        betQuestion.showOrHideTitleArrow(true);
                        betQuestion.showOrHideContentArrow(false);
                        betQuestion.setEditAble(false);

                        String question = userProfileBean.question.question;
                        // An empty selectedAnswerId means the question is still open: it is shown
                        // bold with a '?' added when missing, e.g. "Do you like hiking" becomes
                        // "Do you like hiking?". A filled one switches to the all-answered text
                        // and hides the answer prompt.
                        if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                            betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(VISIBLE);
                        } else { // All questions have been answered
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(GONE);
                        }
                        // The answer count label falls back to "0" when the count is empty or
                        // mContext is null.
                        String questionCnt = userProfileBean.getAnswer_question_cnt();
                        if (!TextUtils.isEmpty(questionCnt) && mContext != null) {
                            betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, questionCnt));
                        } else {
                            betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "0"));
                        }
                    }
                }
            } else {
                lnlAnswer.setVisibility(GONE);
                betQuestion.setVisibility(GONE);
            }
        }
    }

    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch",
            "beiFirstDateIdeas", "beiExperience", "beiHobbies", "beiLookingFor", "betQuestion", "tvAnswer", "llSkip", "lnlCoins", "lnlReceivedGift"})
    public void onClickEvent(View view) {
        // Every tap is ignored on other users' profiles and for taps that ViewUtils.isFastClick
        // reports as too quick after the previous one.
        if (isOwnProfile && !ViewUtils.isFastClick()) {
            int viewId = view.getId();
            if (viewId == R.id.beiHeadLine) {
                doEditHeadLine();
            } else if (viewId == R.id.beiAboutMe) {
                doEditAboutMe();
            } else if (viewId == R.id.beiAboutMatch) {
                doEditMyMatch();
            } else if (viewId == R.id.beiFirstDateIdeas) {
                doEditDateIdeas();
            } else if (viewId == R.id.beiExperience) {
                doEditExperience();
            } else if (viewId == R.id.beiHobbies) {
                doEditHobbies();
            } else if (viewId == R.id.beiLookingFor) {
                // The dialog works on userProfileBean; its result redraws the summary from the
                // returned bean with needChangeLocal false, then posts the "looking_for" action,
                // which updateMyProfile answers by rebuilding from App.getCurrentUser().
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
            } else if (viewId == R.id.betQuestion || viewId == R.id.tvAnswer) {
                // Gson writes a null questionResBeanToUnanswered as the text "null", which is what
                // is sent before any skip. Only isSkipped is reset afterwards; the stored skipped
                // question stays, so later openings send it again with isSkipped false.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSkipped", isSkipped);
                bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
                bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
                isSkipped = false;
                ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
            } else if (viewId == R.id.llSkip) {
                // The question on screen is recorded as skipped before the next one is requested
                // by its qorder with an empty answered value; getQuestion replaces the bean's
                // question when a usable reply arrives.
                if (skipClickable) {
                    questionResBeanToUnanswered = userProfileBean.getQuestion();
                    isSkipped = true;
                    getQuestion(userProfileBean.getQuestion().getQorder(), "");
                }
            } else if (viewId == R.id.lnlCoins) {
                ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
            } else if (viewId == R.id.lnlReceivedGift) {
                ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
            }

        }
    }

    /**
     * The question that was showing when skip was last tapped; only the llSkip branch sets it.
     */
    private QuestionResBean questionResBeanToUnanswered;

    private void getQuestion(String qorder, String answered) {
        // Disabled before sending; set back to true in onFailure, in onError and, on success,
        // inside the non-null reply branch.
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(qorder, answered);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean response) {
                if (response != null) {
                    QuestionResBean questionResBean = response;
                    // A reply without question text or id leaves the prompt and the bean
                    // untouched. When is_last_question is 1 the popup is shown and the returned
                    // question is still displayed.
                    if (!TextUtils.isEmpty(questionResBean.question) && !TextUtils.isEmpty(questionResBean.question_id)) {

                        if (questionResBean.getIs_last_question() == 1) {
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }

                        String question = questionResBean.question;
                        if (TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
                            betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(VISIBLE);
                        } else { // All questions have been answered
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(GONE);
                        }
                        // Stored after display so the next skip sends this question's qorder.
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

            @Override
            public void onError(BaseBean errorBean) {
                // Errors with code "100" show no toast; every other code shows the server's
                // message.
                if (!"100".equals(errorBean.getErrcode())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
                skipClickable = true;
            }
        });

    }

    protected void showErrorPrompt(final String content) {

        // The hosting context must be a ToolbarActivity for this cast. The popup drops below the
        // toolbar, and nothing is shown when the content is empty or there is no toolbar.
        ToolbarActivity mActivity = (ToolbarActivity) mContext;
        if (mActivity == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SnackTopPopup popup = new SnackTopPopup(mActivity, content);
        if (mActivity.getToolBar() != null) {
            popup.showAsDropDown(mActivity.getToolBar());
        }
    }

    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isOwnProfile && event != null) {
            if (event.mQuestionResBean != null) {
                isSomeQuestionAnswered = false;
                QuestionResBean mQuestionResBean = event.mQuestionResBean;
                userProfileBean.setQuestion(mQuestionResBean);
                betQuestion.setContentWithBold(mQuestionResBean.question.endsWith("?") ? mQuestionResBean.question : mQuestionResBean.question + "?");
                lnlAnswer.setVisibility(VISIBLE);
            } else {
                isSomeQuestionAnswered = true;
                betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                lnlAnswer.setVisibility(GONE);
            }
        }
    }

    /**
     * Also not annotated for EventBus. Moves the stored answer count by one: "3" with an un-answer
     * becomes "2" and the label shows 2; "1" with an un-answer becomes 0, clears the label and
     * sets isSomeQuestionAnswered true. A null or non-numeric count makes parseInt throw, which
     * the catch prints.
     */
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        try {
            if (isOwnProfile && event != null) {
                int count = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                if (!event.isAnswered) {// un-answer
                    count = count - 1;
                } else {// answered
                    count = count + 1;
                }
                userProfileBean.setAnswer_question_cnt("" + count);
                if (count <= 0) {
                    isSomeQuestionAnswered = true;
                    betQuestion.setLabelWords("");
                } else {
                    isSomeQuestionAnswered = false;
                    betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "" + (count)));
                    betQuestion.setContentWithBold(event.getmQuestionResBean().question.endsWith("?") ? event.getmQuestionResBean().question : event.getmQuestionResBean().question + "?");
                    lnlAnswer.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Headline editing allows at most 120 letters and starts from the current headline when there
     * is one.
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
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // Each editor's OK button does the same steps: hide the keyboard, show the loading
                // dialog, trim the text and drop extra line breaks, then send it under a server
                // field name, here "title". The final copy of the text is what the success event
                // carries.
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // The view and the bean are not changed here; EditMyProfile is the method
                        // that applies a ProfileBasicEvent to them. closeLoadingDialog runs again
                        // in onFinish, where it does nothing because this call already cleared the
                        // field.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.HeadLine, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The offline popup is anchored to the dialog's head so it shows above the
                        // open editor; the cast needs a ToolbarActivity context.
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
                        // A headline error closes the editor; the other editors below leave it
                        // open after an error.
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
     * About me allows 2000 letters and is sent as "about"; the prefill test amounts to a non-empty
     * check.
     */
    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);

        if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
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
                        // The editor stays open after this error, so the typed text is kept for
                        // another try.
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * About my match allows 2000 letters and is sent as "match_about". There is no onFinish
     * override, so the loading dialog is closed only by the three callbacks shown, and failures
     * show a toast through showNetWorkTip rather than a popup.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);

        if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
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
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMatch, content));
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

    /**
     * First date ideas are sent as "perfect_date"; no setLetterMaxCount call is made for this
     * editor.
     */
    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);

        if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // An empty entry puts the row's hint back before the request; the empty text is
                // still sent.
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
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.FirstIdeas, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A fixed toast is followed by the server's own message when it has one,
                        // so two toasts can appear.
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

    /**
     * Unlike the other editors, the prefill here checks the bean, detail and other for null before
     * reading; the text is sent as "learned_from_experience".
     */
    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);

        if (userProfileBean != null && userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null) {
            if (!TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
            }
        }

        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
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
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.Experience, content));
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

    /**
     * Hobbies are sent as "my_hobby"; the hint is passed as a resolved string rather than a
     * resource id.
     */
    private void doEditHobbies() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_hobbies);

        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby())) {
            editDialog.setContent(userProfileBean.getAbout().getMy_hobby());
        }
        editDialog.setHint(ViewUtils.getString(R.string.hint_profile_hobbies));
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // An empty entry clears the row at once, before the server has answered.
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
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.Hobbies, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // The field label in this toast comes from the same string resource as the
                        // row title; the server message follows when present.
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

    /**
     * Each call makes a new progress dialog and replaces the field, so only the most recent one
     * can be closed by closeLoadingDialog.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * The field is cleared after cancelling, so the second close from onSuccess plus onFinish does
     * nothing. A dialog that is not showing is neither cancelled nor cleared.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Teardown for the host: EventBus is left only when registered, matching the register in
     * initUI, and each stored request is cancelled.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (headlineCall != null) {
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
        if (!isOwnProfile) {
            return;
        }
        if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
            beiHeadLine.setContent(event.getMessage());
            userProfileBean.getAbout().setHeadline(event.getMessage());
        } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
            beiAboutMe.setContent(event.getMessage());
            userProfileBean.getAbout().setAbout_me(event.getMessage());
        } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
            beiAboutMatch.setContent(event.getMessage());
            userProfileBean.getAbout().setAbout_my_match(event.getMessage());
        } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.FirstIdeas) {
            beiFirstDateIdeas.setContent(event.getMessage());
            userProfileBean.getAbout().setFirstidea(event.getMessage());
        } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Hobbies) {
            beiHobbies.setContent(event.getMessage());
            userProfileBean.getAbout().setMy_hobby(event.getMessage());
        } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Experience) {
            beiExperience.setContent(event.getMessage());
            userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
        }

    }

    /**
     * Replaces the bean with the current user's complete profile and redraws all rows; initData
     * returns early if that profile has no about block.
     */
    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (isOwnProfile) {
            userProfileBean = App.getCurrentUser().getComplete_profile_info();
            initData();
        }

    }

    /**
     * Recomputes suspension and shows or hides the question rows; a user who is no longer
     * suspended gets them back as visible.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (!isOwnProfile) {
            return;
        }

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
            initSeekingData(App.getCurrentUser().getComplete_profile_info(), false);
        }
    }

    /**
     * Same redraw as completeProfile, but the new bean comes from the event.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isOwnProfile) {
            userProfileBean = event.userProfileBean;
            initData();
        }
    }

    /**
     * Runs for any profile type, with no isOwnProfile check. needChangeLocal true copies the new
     * values into userProfileBean before posting the "looking_for" action.
     */
    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null && event.userProfileBean != null) {
            initSeekingData(event.userProfileBean, true);
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
    }

    /**
     * Builds the summary from up to five parts in fixed order: gender, ages, weight, looking-for
     * and distance. With needChangeLocal true the values are also copied into userProfileBean, and
     * upb itself can be changed (match gender set to "0", looking-for 65535 rewritten).
     */
    private void initSeekingData(UserProfileBean upb, boolean needChangeLocal) {
        StringBuilder strLookingFor = new StringBuilder();
        //gender
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_gender() != null) {
            if (needChangeLocal)
                userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());
            // Gender always adds an entry followed by ", ": the mapped label, or No_preference
            // when the key is missing, in which case "0" is written as match_gender on upb and,
            // with needChangeLocal, on the local bean.
            strLookingFor.append(mMustacheManager.getMatchGender().getData(upb.getAbout().getMatch_gender(), 1)).append(", ");
        } else {
            if (needChangeLocal)
                userProfileBean.getAbout().setMatch_gender("0");
            strLookingFor.append(ViewUtils.getString(R.string.No_preference)).append(", ");
            assert upb != null;
            upb.getAbout().setMatch_gender("0");
        }

        //ages
        if (upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(upb.getAbout().getMatch_age_max())) {
            // Ages are clamped to the picker range from resources. Example with a picker range of
            // 18 to 80: stored "16" and "99" show as "ages 18-80".
            int min_age = Integer.parseInt(upb.getAbout().getMatch_age_min());
            int max_age = Integer.parseInt(upb.getAbout().getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < defaultMinAge) {
                min_age = defaultMinAge;
            }
            if (max_age > defaultMaxAge) {
                max_age = defaultMaxAge;
            }
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min("" + min_age);
                userProfileBean.getAbout().setMatch_age_max("" + max_age);
            }

            // A minimum equal to or above the maximum after clamping gives a single value from the
            // minimum: "30" and "30" show as "age 30".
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
            // Weight is added only when the app supports it and both bounds are present, formatted
            // by getWeightBeautifulText.
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }

                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", weight ").append(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));
                }
            }
        }

        // A null, "0" or "65312" looking-for value adds nothing. "65535" is rewritten to "71" on
        // upb before the lookup, after the local copy was made, so with needChangeLocal the local
        // bean keeps "65535".
        if (upb.getAbout().getLooking_for() != null && !"0".equals(upb.getAbout().getLooking_for()) && !"65312".equals(upb.getAbout().getLooking_for())) {
            if (needChangeLocal)
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());

            if ("65535".equals(upb.getAbout().getLooking_for())) {
                upb.getAbout().setLooking_for("71");
            }
            strLookingFor.append(", ").append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));
        }

        // distance
        if (upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getDistance())) {
            String distanceKey = upb.getAbout().getDistance();
            // An any-distance key adds the look_for_match_any text; otherwise the mapped distance
            // follows look_for_match_x, and is left out when empty or equal to the mustache
            // default-value string. ", " is put in front only when text is already present.
            if (mMustacheManager.getDistance().isAnyDistance(distanceKey)) {
                if (!TextUtils.isEmpty(strLookingFor)) {
                    strLookingFor.append(", ");
                }
                strLookingFor.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String distanceStr = mMustacheManager.getDistance().getData(distanceKey);
                String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)) {
                    if (!TextUtils.isEmpty(strLookingFor)) {
                        strLookingFor.append(", ");
                    }
                    strLookingFor.append(ViewUtils.getString(R.string.look_for_match_x)).append(" ").append(distanceStr.trim());
                }
            }
        }

        // The whole line is lower-cased, including resource strings and mapped labels: "Women,
        // ages 25-35" becomes "women, ages 25-35".
        String lookingForText = strLookingFor + "";
        showBasicItem(beiLookingFor, R.string.looking_for, lookingForText.toLowerCase());
    }

    /**
     * Each end is compared with its picker limit doubled (<< 1 multiplies by two). Example with a
     * picker minimum of 50: minWeight 100 and maxWeight 180 give "100 lb or below - 180 lb".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        if (minWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1) {
            minWeightStr = minWeight + " lb or below";
        }

        if (maxWeight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1) {
            maxWeightStr = maxWeight + " lb or above";
        }

        return minWeightStr + " - " + maxWeightStr;
    }

    /**
     * show tip of net work error.
     */
    private void showNetWorkTip() {
        // network_offline is shown when a network is reported available and network_offline_msg
        // otherwise; both go through textToastOnce.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
