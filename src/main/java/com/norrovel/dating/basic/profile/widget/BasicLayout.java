/*
 * Shows and edits the basic section of a dating profile: headline, about me, about my match, first
 * date ideas, hobbies, experience, a one-line looking-for summary, blog and moment links, and a
 * question entry with answer and skip actions. initUI decides which items are visible or editable
 * for own versus other profiles, and for own non-ARIES profiles registers this layout with the
 * default EventBus. initData then fills the items from userProfileBean. Clicks on an own profile
 * open EditDialog or SeekingDialog and send the edited field through RestClient.updateProfile; on
 * success a ProfileBasicEvent is posted, and editMyProfile writes such an event's message into
 * both the item and userProfileBean. cancelEdit releases the EventBus registration and any pending
 * requests.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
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
 * Profile basic info layout
 */
public class BasicLayout extends BaseLayout {

    /**
     * Handed to SeekingDialog when the looking-for item is clicked; nothing here assigns it, so
     * whoever hosts this layout sets it before that click.
     */
    public FragmentManager mFragmentManager;

    /**
     * Row holding the answer action. It is shown while the current question has no selected
     * answer, and hidden when the question is answered, when the suspension flag is set, or when
     * the question feature is off.
     */
    @BindViewById
    private LinearLayout lnlAnswer;

    @BindViewById
    private TextView tvAnswer;

    @BindViewById
    private View vScrollTag;

    @BindViewById
    private View llSkip;          //点击skip 跳过question按钮
    /**
     * Debounce for the skip action. getQuestion sets it false before its request, and the error,
     * failure and non-null success callbacks set it back to true, so taps during a pending request
     * are ignored.
     */
    private boolean skipClickable = true;
    /**
     * Question that was on screen when skip was last tapped; onClickEvent serializes it with Gson
     * into the bundle for the Question page.
     */
    private QuestionResBean questionResBeanToUnanswered;
    /**
     * Set by a skip tap and cleared as soon as the Question page is opened, so only the first open
     * after a skip reports it.
     */
    private boolean isSkipped = false;
    /**
     * Passed to the Question page; initData, getQuestion, onNewQuestionGot and onAnswerQuestion
     * each update it together with lnlAnswer visibility.
     */
    private boolean isSomeQuestionAnswered = true;

    @BindViewById
    private BeautifulEditItem beiHeadLine;

    @BindViewById
    private BeautifulEditItem beiAboutMe;

    @BindViewById
    private BeautifulEditItem beiAboutMatch;

    @BindViewById
    private BeautifulEditItem beiFirstDateIdeas;

    @BindViewById
    private BeautifulEditItem beiHobbies;

    @BindViewById
    private BeautifulEditItem beiExperience;

    @BindViewById
    private BeautifulEditItem betQuestion;            //问题简要显示
    /**
     * Kept so cancelEdit can cancel a skip request that is still pending.
     */
    private Call<QuestionResBean> mGetQuestionCall;

    @BindViewById
    private BeautifulEditItem beiLookingFor;

    @BindViewById
    private BeautifulEditItem betBlog;
    @BindViewById
    private BeautifulEditItem betMoment;
    /**
     * Current progress dialog. openLoadingDialog replaces it, and closeLoadingDialog nulls it
     * after cancelling, so a second close call does nothing.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Each edit request is kept in its own field so cancelEdit can cancel whichever ones are still
     * in flight.
     */
    private Call<UserProfileBean> headlineCall;
    private Call<UserProfileBean> aboutMeCall;
    private Call<UserProfileBean> myMatchCall;
    private Call<UserProfileBean> dateIdeasCall;
    private Call<UserProfileBean> experienceCall;
    private Call<UserProfileBean> hobbiesCall;
    private GiftReceiveAdapter giftReceiveAdapter;
    private List<GiftBean> giftBeans = new ArrayList<>();
    /**
     * Shared MustacheManager that initSeekingData uses to turn stored gender, distance and
     * looking-for keys into display text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private boolean isUserSuspended = false;            // 表示用户是否被封禁
    /**
     * Delegates with no attributes and the default style.
     */
    public BasicLayout(@NonNull Context context) {
        this(context, null);
    }

    public BasicLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setUserSuspended runs straight after super and touches betQuestion and lnlAnswer on own
     * profiles, so those views and isOwnProfile must be ready once BaseLayout's constructor
     * returns.
     */
    public BasicLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUserSuspended();
    }

    /**
     * Applies the suspension state for the own profile, keeping the EventBus subscription that
     * initUI makes. The suspension flag is 1 on either the user or its complete profile info, and it hides the
     * question entry and answer row. getComplete_profile_info() is dereferenced without a null
     * check.
     */
    private void setUserSuspended(){
        if (isOwnProfile) {
            UserBean userBean = App.getCurrentUser();
            if (userBean != null) {
                // Example: a user flag of 0 with a complete-profile flag of 1 still gives true,
                // hiding both the question entry and the answer row.
                isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
            }
            // Visibility is set only for own profiles; on other profiles these views keep what the
            // layout defines.
            betQuestion.setVisibility(isUserSuspended ? GONE : VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? GONE : VISIBLE);
        }
    }

    /**
     * No root is passed, so this inflate call applies no layout params from a parent.
     */
    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(
                R.layout.layout_profile_basic, null, false);
    }

    @Override
    public void initUI() {
        // Another user's profile: every text item is hidden and made read-only, looking-for stays
        // visible but not editable, and blog and moment are hidden.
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
            betBlog.setVisibility(GONE);
            betMoment.setVisibility(GONE);
        } else {
            // Own profile of the ARIES type: only the edit icon changes, swapped for a drawable
            // when app_is_mm is set and hidden otherwise. This branch does not register with the
            // EventBus, so the @Subscribe handlers below never fire for it.
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
                    beiFirstDateIdeas.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHobbies.setEditTipsDrawable(R.drawable.mm_edit);
                    beiExperience.setEditTipsDrawable(R.drawable.mm_edit);
                }
                else {
                    beiLookingFor.setEditIconVisible(View.GONE);
                    beiHeadLine.setEditIconVisible(View.GONE);
                    beiAboutMe.setEditIconVisible(View.GONE);
                    beiAboutMatch.setEditIconVisible(View.GONE);
                    beiFirstDateIdeas.setEditIconVisible(View.GONE);
                    beiHobbies.setEditIconVisible(View.GONE);
                    beiExperience.setEditIconVisible(View.GONE);
                }
            }else
            {
                // Remaining own profiles make looking-for editable and subscribe this layout to
                // the default EventBus; cancelEdit holds the matching unregister.
                beiLookingFor.setEditAble(true);
                EventBus.getDefault().register(this);
            }
            // Blog visibility follows the left_menu_has_blog_item flag; moment keeps its layout
            // visibility here.
            if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item)) {
                betBlog.setVisibility(View.VISIBLE);
            }
            else {
                betBlog.setVisibility(View.GONE);
            }
        }
        //控制显示每个子Item的分割线的显示与隐藏
        if( profileType == PROFILE_TYPE_OWN_ARIES  || profileType == PROFILE_TYPE_OTHER_ARIES ) {
            beiLookingFor.showBottomDivider(false);
            beiExperience.showBottomDivider(false);
            beiHobbies.showBottomDivider(false);
            beiFirstDateIdeas.showBottomDivider(false);
            beiAboutMatch.showBottomDivider(false);
            beiAboutMe.showBottomDivider(false);
            beiHeadLine.showBottomDivider(false);
        }
    }


    /**
     * add for scrolling TAG
     */
    public View getScrollTag() {
        return vScrollTag;
    }

    /**
     * Fills the items from userProfileBean. With a null bean or a null about section nothing
     * changes, including the looking-for line and the question entry.
     */
    @Override
    public void initData() {
        if (userProfileBean != null && userProfileBean.getAbout() != null) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            showBasicItem(beiHeadLine, R.string.Headline, aboutBean.getHeadline());
            showBasicItem(beiAboutMe, R.string.label_about_me,
                    aboutBean.getAbout_me());
            showBasicItem(beiAboutMatch, R.string.About_my_match,
                    aboutBean.getAbout_my_match());

            // When the first-date-ideas flag is off, the item is hidden instead of filled.
            if(ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
                showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, aboutBean.getFirstidea());
            }else{
                beiFirstDateIdeas.setVisibility(GONE);
            }
            showBasicItem(beiHobbies, R.string.label_hobbies, aboutBean.getMy_hobby());

            //"Blog Page" item initial
            betBlog.setTitle(R.string.label_MY_BLOG);
            // Blog and moment act as link rows: content hidden, zero content divide, title arrow
            // shown.
            betBlog.setContentVisibility(GONE);
            betBlog.setContentDivide(0);
            betBlog.showOrHideTitleArrow(true);
            //"My Moment" item initial
            betMoment.setTitle(R.string.label_MY_MOMENT);
            betMoment.setContentVisibility(GONE);
            betMoment.setContentDivide(0);
            betMoment.showOrHideTitleArrow(true);
            // Experience comes from detail.other and falls back to an empty string when any step
            // of that path is null or the value is empty, so showBasicItem always receives a
            // non-null value.
            if(ViewUtils.getBoolean(R.bool.app_support_experience)) {
                String experience = "";
                if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null
                        && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                    experience = userProfileBean.getDetail().getOther().getLearned_from_experience();
                }
                showBasicItem(beiExperience, R.string.label_profile_experience, experience);
            }else {
                // With app_support_experience off, the item is hidden.
                beiExperience.setVisibility(GONE);
            }
            // Display-only redraw: needChangeLocal is false, but because upb is userProfileBean
            // itself, a missing match gender is still written back as "0" into it.
            initSeekingData(userProfileBean, false);

            if (isOwnProfile) {//只有自己的才显示
                if(ViewUtils.getBoolean(R.bool.has_question_feature)){
                   // The entry is filled only with non-empty question text and no suspension;
                   // otherwise its visibility stays as set earlier.
                   if (userProfileBean.question != null && !TextUtils.isEmpty(userProfileBean.question.question) && !isUserSuspended) {
                        betQuestion.setVisibility(VISIBLE);
                        betQuestion.setTitle(R.string.question_title);
                       //隐藏掉betQuestion控件中的iv_question_content
                       betQuestion.setShowIconTitleAndHideIConContent();
                       betQuestion.showOrHideContentArrow(true);
                       String question = userProfileBean.question.question;
                        // No selected answer means the question is still open: it is shown with a
                        // question mark appended when missing, so "Do you cook" becomes "Do you
                        // cook?", and the answer row appears. Otherwise a fixed string replaces
                        // the question and the row hides.
                        if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                            betQuestion.setContent(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(GONE);
                        }

                        // The answer-count tip falls back to "0" when the count is empty or the
                        // context is null.
                        String questionCnt = userProfileBean.getAnswer_question_cnt();
                        if (!TextUtils.isEmpty(questionCnt) && mContext != null) {
                            betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, questionCnt));
                        } else {
                            betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, "0"));
                        }
                        betQuestion.showBrackets(View.VISIBLE);
                    }
                }else{
                    // With the question feature off, both the entry and the answer row are hidden.
                    lnlAnswer.setVisibility(View.GONE);
                    betQuestion.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * One handler for every listed id. It does nothing on other users' profiles or for clicks
     * inside ViewUtils' fast-click window.
     */
    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch",
            "beiFirstDateIdeas", "beiExperience", "beiHobbies", "beiLookingFor", "betQuestion", "tvAnswer", "llSkip",
            "lnlCoins", "lnlReceivedGift", "betBlog", "betMoment"})
    public void onClickEvent(View view) {
        if (isOwnProfile) {
            if (ViewUtils.isFastClick()) {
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
                // SeekingDialog reports new criteria through onDataSought, which redraws the
                // summary from the dialog's bean without writing local fields and then posts a
                // looking_for UpdateMyProfileEvent.
                SeekingDialog dialog = new SeekingDialog(mContext,userProfileBean);
                dialog.mFragmentManager = this.mFragmentManager;
                dialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {

                    @Override
                    public void onDataSought(UserProfileBean mUserProfileBean) {
                        initSeekingData(mUserProfileBean, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
                    }
                };
                dialog.show();
            } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
                //Activity 跳转
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSkipped", isSkipped);
                bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
                bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
                isSkipped = false;
                // isSkipped was cleared above, so a later open without a new skip reports false.
                ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
            } else if (id == R.id.llSkip) {
                if (skipClickable) {//防抖处理
                    //给提交答案后获取的question即QuestionResBean,赋值给questionResBeanToUnanswered
                    questionResBeanToUnanswered = userProfileBean.getQuestion();
                    isSkipped = true;
                    // Asks for the next question using the current question's order and an empty
                    // question id; the UI updates in the callback.
                    getQuestion(userProfileBean.getQuestion().getQorder(), "");
                }
            } else if (id == R.id.lnlCoins) {
                // Coins and received-gift rows open their pages directly.
                ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
            } else if (id == R.id.lnlReceivedGift) {
                ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
            } else if (id == R.id.betBlog) {
                openBlogPage();
            } else if (id == R.id.betMoment) {
                openMomentPage();
            }
        }
    }

    /**
     * Opens the user's own blog in preview mode, keyed by account id, gender and username.
     */
    private void openBlogPage() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id",  userProfileBean.getAccount().getUsr_id());
        bundle.putString("extra_user_gender", userProfileBean.getAccount().getGender());
        bundle.putString("extra_user_name", userProfileBean.getAccount().getUsername());
        bundle.putBoolean("extra_is_preview_my_profile", true);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an Activity.
        ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    /**
     * Opens the user's moments, passing the account id under the profile id key.
     */
    private void openMomentPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
        ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    /**
     * 获取新的问题，非第一次
     *
     * @param order      :batch_order
     * @param questionId :question_id
     */
    private void getQuestion(String order, String questionId) {
        // Skip is disabled before the request so repeated taps can't start parallel requests.
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(order, questionId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {

            @Override
            public void onError(BaseBean errorBean) {
                // Error code "100" is dropped silently; any other server error shows its message
                // as a toast.
                if (!"100".equals(errorBean.getErrcode())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean questionResBean) {
                    if(questionResBean != null){
                        // A response counts only with both question text and id. is_last_question
                        // 1 shows a top prompt, but the question is still applied.
                        if (!TextUtils.isEmpty(questionResBean.question) && !TextUtils.isEmpty(questionResBean.question_id)) {
                            if (questionResBean.getIs_last_question() == 1) {
                               showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                            }
                            String question = questionResBean.question;
                            if (TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
                                // Same open or answered split as initData, except that the open
                                // question text is shown in bold.
                                betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                                isSomeQuestionAnswered = false;
                                lnlAnswer.setVisibility(VISIBLE);
                            } else {
                                isSomeQuestionAnswered = true;
                                betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                                lnlAnswer.setVisibility(GONE);
                            }
                            // Stored so the next skip uses this question's order.
                            userProfileBean.setQuestion(questionResBean);
                        }
                        skipClickable = true;
                    }
            }

            @Override
            public void onFailure(Call<QuestionResBean> call, Throwable t) {
                super.onFailure(call, t);
                // Network failure also re-enables skip after the base handling.
                skipClickable = true;
            }
        });
    }
    /**
     * Shows content in a SnackTopPopup below the host activity's toolbar. mContext is cast to
     * ToolbarActivity, and empty content or a missing toolbar shows nothing.
     */
    protected void showErrorPrompt(String content) {
        ToolbarActivity mActivity = (ToolbarActivity)mContext;
        if (mActivity == null || TextUtils.isEmpty(content)) {
            return;
        }
        SnackTopPopup popup = new SnackTopPopup(mActivity, content);
        if (mActivity.getToolBar() != null) {
            popup.showAsDropDown(mActivity.getToolBar());
        }
    }
    /**
     * A question in the event replaces the current one, is shown bold with a question mark added,
     * and reopens the answer row. A null question switches to the fixed text and hides the row.
     * Ignored on other profiles.
     */
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isOwnProfile && event != null) {
            if (event.mQuestionResBean != null) {
                isSomeQuestionAnswered = false;
                QuestionResBean mQuestionResBean = event.mQuestionResBean;
                userProfileBean.setQuestion(mQuestionResBean);
                betQuestion.setContentWithBold(mQuestionResBean.question.endsWith("?") ? mQuestionResBean.question : mQuestionResBean.question + "?");
                lnlAnswer.setVisibility(VISIBLE);
            } else {
                //所有question加载完成
                isSomeQuestionAnswered = true;
                betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                lnlAnswer.setVisibility(GONE);
            }
        }
    }

    /**
     * Moves the stored answer count by one per event: "3" becomes "4" on an answer and "2" on an
     * unanswer. At zero or below, the tip shows 0 and the label is cleared. Otherwise the event's
     * question is shown bold with the answer row.
     */
    public void onAnswerQuestion(final OnQuestionAnswerChangeEvent event) {
        if (isOwnProfile && event!= null) {
            try {
                // A null or non-numeric count, or a null question in the event, throws here or
                // below and lands in the catch block, leaving any later step undone.
                int count = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                if(!event.isAnswered) {
                    --count;
                } else {
                    ++count;
                }
                userProfileBean.setAnswer_question_cnt(count + "");
                if (count <= 0) {
                    isSomeQuestionAnswered = true;
                    betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, "0"));
                    betQuestion.setLabelWords("");
                } else {
                    isSomeQuestionAnswered = false;
                    betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, count));
                    betQuestion.setContentWithBold(event.getmQuestionResBean().question.endsWith("?") ?
                            event.getmQuestionResBean().question : event.getmQuestionResBean().question + "?");
                    lnlAnswer.setVisibility(VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Headline editor: 120-character limit, prefilled with the current headline, and sent as the
     * "title" field on OK.
     */
    private void doEditHeadLine() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_HEADLINE);
        editDialog.setLetterMaxCount(120);
        String temp = userProfileBean.getAbout().getHeadline();
        if (!TextUtils.isEmpty(temp)) {
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        }
        editDialog.setHint(R.string.tips_complete_profile_headline);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);// 键盘隐藏
                // The loading dialog opens before the request so the whole round trip is covered;
                // every callback path closes it.
                openLoadingDialog();
                // Content is trimmed and passed through deleteUselessEnter before sending. The
                // same string is posted on success, so what is shown matches what was sent.
                final String content = StringUtils.deleteUselessEnter(editDialog
                        .getContent().trim());
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        // Success closes the editor and posts a ProfileBasicEvent. The item itself
                        // is not updated here; editMyProfile is what applies such an event to the
                        // item and the bean.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.HeadLine,
                                content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // Network failure keeps the editor open and anchors an offline popup to
                        // its header, using mContext as a ToolbarActivity.
                        ToolbarActivity mActivity = (ToolbarActivity)mContext;
                        SnackTopPopup popup = new SnackTopPopup(mActivity, ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        // onFinish closes the loading dialog a second time; closeLoadingDialog
                        // tolerates repeated calls.
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server rejection shows a fixed message and, for the headline, also
                        // closes the editor.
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
     * About-me editor: 2000-character limit, sent as the "about" field. Unlike the headline
     * editor, a server error keeps the editor open.
     */
    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        // Prefilled only with a non-empty, non-null value; the "" check comes first, so a null
        // value does not throw.
        if (!"".equals(userProfileBean.getAbout().getAbout_me())
                && userProfileBean.getAbout().getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);// 键盘隐藏
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                aboutMeCall = RestClient.updateProfile("about", content);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.AboutMe,
                                content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity mActivity = (ToolbarActivity)mContext;
                        SnackTopPopup popup = new SnackTopPopup(mActivity, ViewUtils.getString(R.string.network_offline));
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
     * About-my-match editor: 2000-character limit, sent as the "match_about" field. Failures go
     * through showNetWorkTip instead of a popup, and errors keep the editor open.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match())
                && userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);// 键盘隐藏
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.AboutMatch,
                                content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call,
                                          Throwable t) {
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
     * First-date-ideas editor: no character limit is set, and the value is sent as the
     * "perfect_date" field.
     */
    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);
        if (!"".equals(userProfileBean.getAbout().getFirstidea())
                && userProfileBean.getAbout().getFirstidea() != null) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);// 键盘隐藏
                // Empty input restores the item's hint before the request is sent, whatever the
                // server answers.
                if (TextUtils.isEmpty(editDialog.getContent()))
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                dateIdeasCall = RestClient.updateProfile(
                        "perfect_date", content);
                dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils
                                .post(new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.FirstIdeas,
                                        content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Shows the fixed message first, then the server's own message when it has
                        // one.
                        ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(mContext,
                                    errorBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call,
                                          Throwable t) {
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
     * Experience editor: prefilled from detail.other behind full null checks, and sent as
     * "learned_from_experience".
     */
    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);
        if (userProfileBean != null && userProfileBean.getDetail() != null &&
                userProfileBean.getDetail().getOther() != null &&
                !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
            editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        }
        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);// 键盘隐藏
                // Empty input puts the experience hint back on the item before sending.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiExperience.setHint(R.string.hint_profile_experience);
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog
                        .getContent().trim());
                experienceCall = RestClient.updateProfile(
                        "learned_from_experience", content);
                experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils
                                .post(new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.Experience,
                                        content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Error keeps the editor open and shows only the fixed message.
                        ToastUtils.textToast(App.getInstance(), "\"Experience with my condition\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call,
                                          Throwable t) {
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
     * Hobbies editor: no character limit, sent as "my_hobby", with the hint passed as a resolved
     * string.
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
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);// 键盘隐藏
                // Empty input clears the item's content at once, before the server answers.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog
                        .getContent().trim());
                hobbiesCall = RestClient.updateProfile("my_hobby", content);
                hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils
                                .post(new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.Hobbies,
                                        content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // The fixed message embeds the localized hobbies label, followed by the
                        // server's message when present.
                        ToastUtils.textToast(App.getInstance(), "\"" + ViewUtils.getString(R.string.label_hobbies) + "\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(mContext,
                                    errorBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call,
                                          Throwable t) {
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
     * Creates a fresh progress dialog on each call and keeps only the newest reference.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Cancels only a dialog that is still showing, then drops the reference, so callers may invoke
     * it from several callbacks.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Teardown: unregisters from the default EventBus when registered, and cancels each request
     * that was started. Fields never assigned stay null and are skipped.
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
            mGetQuestionCall.cancel();//取消网络请求
        }
    }

    /**
     * Applies a ProfileBasicEvent's message to the matching item and to userProfileBean, so screen
     * and model agree. Ignored on other profiles.
     */
    public void editMyProfile(ProfileBasicEvent event) {
        if (isOwnProfile) {
            if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
                beiHeadLine.setContent(event.getMessage());
                userProfileBean.getAbout().setHeadline(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
                beiAboutMe.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_me(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
                beiAboutMatch.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_my_match(
                        event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.FirstIdeas) {
                beiFirstDateIdeas.setContent(event.getMessage());
                userProfileBean.getAbout().setFirstidea(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Hobbies) {
                beiHobbies.setContent(event.getMessage());
                userProfileBean.getAbout().setMy_hobby(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Experience) {
                beiExperience.setContent(event.getMessage());
                // Experience is written through detail.other, so both must be non-null when this
                // event arrives.
                userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
            }
        }
    }

    /**
     * Received only while initUI's registration is active. Replaces the bean with the current
     * user's complete profile and refills every item.
     */
    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (isOwnProfile) {
            // A completed profile reloads from App.getCurrentUser(), which must be non-null here.
            userProfileBean = App.getCurrentUser().getComplete_profile_info();
            initData();
        }
    }

    /**
     * Re-reads the suspension flags from App.getCurrentUser() and reapplies the question
     * visibility.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event){
        setUserSuspended();
    }

    /**
     * Compares the action against QuestionManager.Question names with independent ifs; each match
     * updates one item and the bean. "looking_for" redraws the summary from the current user's
     * complete profile without local writes.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (isOwnProfile) {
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
    }

    /**
     * Replaces the bean with the freshly fetched profile and refills all items.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isOwnProfile) {
            userProfileBean= event.userProfileBean;
            initData();
        }
    }

    /**
     * Redraws with needChangeLocal true, copying the new criteria into userProfileBean, and then
     * posts a looking_for UpdateMyProfileEvent.
     */
    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null && event.userProfileBean != null) {
            initSeekingData(event.userProfileBean, true);
            EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
        }
    }

    /**
     * Builds the looking-for summary from upb in the order gender, ages, distance, weight,
     * relationship. It also pushes each part to beiLookingFor's separate texts. With
     * needChangeLocal true, each applied value is copied into userProfileBean; with false, only
     * the display changes.
     */
    private void initSeekingData(UserProfileBean upb, boolean needChangeLocal) {
        StringBuilder strLookingFor = new StringBuilder();
        String genderStr ;
        // A known gender is mapped through MustacheManager and followed by ", ". A missing gender
        // uses the No_preference string and writes "0" into upb, and into userProfileBean when
        // needChangeLocal is set.
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_gender() != null) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());
            }
            strLookingFor.append(mMustacheManager.getMatchGender()
                    .getData(upb.getAbout().getMatch_gender(), 1)).append(", ");
            genderStr = mMustacheManager.getMatchGender()
                    .getData(upb.getAbout().getMatch_gender(), 1);
        } else {
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            strLookingFor.append(ViewUtils
                    .getString(R.string.No_preference)).append(", ");
            genderStr = ViewUtils.getString(R.string.No_preference);
            assert upb != null;
            upb.getAbout().setMatch_gender("0");
        }
        beiLookingFor.setGenderText(genderStr);
        // Ages are clamped to the picker bounds. With bounds 18 and 99, stored 16 and 120 give
        // "Ages 18-99". Equal or crossed values show only the minimum, so 30 and 30 give "Ages
        // 30".
        if (upb.getAbout() != null
                && !TextUtils.isEmpty(upb.getAbout().getMatch_age_min())
                && !TextUtils.isEmpty(upb.getAbout().getMatch_age_max())) {
            int minAge = Integer.parseInt(upb.getAbout().getMatch_age_min());
            int maxAge = Integer.parseInt(upb.getAbout().getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (minAge < defaultMinAge)minAge = defaultMinAge;
            if (maxAge > defaultMaxAge)maxAge = defaultMaxAge;
            // Clamped ages, not the raw ones, are what get copied locally.
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min(minAge + "");
                userProfileBean.getAbout().setMatch_age_max(maxAge + "");
            }
            String ageStr;
            if (minAge < maxAge) {
                ageStr = "Ages " + minAge + "-" + maxAge;
            } else {
                ageStr = "Ages " + minAge;
            }
            strLookingFor.append(ageStr);
            beiLookingFor.setAgeText(ageStr);
        }
        // The gender part always ends with ", ", so the builder is never empty here and a space
        // always precedes the distance text.
        if (upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getDistance())) {
            String distance = "";
            String distanceKey = upb.getAbout().getDistance();
            // An 'any' distance key uses look_for_match_any.
            if (mMustacheManager.getDistance().isAnyDistance(distanceKey)) {
                if (!TextUtils.isEmpty(strLookingFor)) {
                    strLookingFor.append(" ");
                }
                strLookingFor.append(ViewUtils
                        .getString(R.string.look_for_match_any));
                distance = ViewUtils.getString(R.string.look_for_match_any);
            } else {
                    String distanceStr = mMustacheManager.getDistance()
                            .getData(distanceKey);
                    String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                    // Otherwise the mapped text is used only when it is non-empty and differs from
                    // the mustache default value. If not, distance stays empty and the item's
                    // distance text is set to "".
                    if (!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)) {
                        if (!TextUtils.isEmpty(strLookingFor)) {
                            strLookingFor.append(" ");
                        }
                        strLookingFor
                                .append(ViewUtils
                                        .getString(R.string.look_for_match_x))
                                .append(" ")
                                .append(distanceStr.trim());
                        distance = ViewUtils.getString(R.string.look_for_match_x) + " " + distanceStr.trim();
                    }
            }
            beiLookingFor.setDistanceText(distance);
        }
        // Weight appears only when app_support_weight is set and both bounds exist. It is appended
        // as ", weight " plus getWeightBeautifulText, which parses both bounds as integers.
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max())
                    && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }
                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", weight ").append(getWeightBeautifulText(Integer.parseInt(minWeight),
                            Integer.parseInt(maxWeight)));
                    String weightStr = "weight " + getWeightBeautifulText(
                            Integer.parseInt(minWeight),
                            Integer.parseInt(maxWeight));
                    beiLookingFor.setWeightText(weightStr);
                }
            }
        }
        // Null, "0" and "65312" leave out the relationship part entirely; any other value is
        // copied locally when needChangeLocal is set.
        if (upb.getAbout().getLooking_for() == null
                || "0".equals(upb.getAbout().getLooking_for())
                || "65312".equals(upb.getAbout().getLooking_for())) {
        } else {
            if (needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());
            }
            // "65535" is rewritten to "71" in upb before the lookup, so the bean keeps the
            // rewritten value.
            if ("65535".equals(upb.getAbout().getLooking_for())) {
                upb.getAbout().setLooking_for("71");
            }
            strLookingFor.append(", ").append(mMustacheManager
                    .getLookingFor().getData(upb.getAbout().getLooking_for(), 1));
            String relationshipStr = mMustacheManager.getLookingFor().
                            getData(upb.getAbout().getLooking_for(), 1);
            beiLookingFor.setRelationshipText(relationshipStr);
        }
        // The whole summary is lowercased for the item's content, while the separate texts set
        // above keep their case.
        String lookingForStr = strLookingFor + "";
        showBasicItem(beiLookingFor, R.string.label_looking_for, lookingForStr.toLowerCase());
    }

    /**
     * Formats a pound range, marking a bound as open-ended when it equals twice its picker
     * resource value. Example: if weight_picker_min_weight were 45, a minimum of 90 and a maximum
     * of 200 give "90 lb or below - 200 lb".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        if (minWeight == (ViewUtils
                .getInteger(R.integer.weight_picker_min_weight) << 1)) {
            minWeightStr = minWeight + " lb or below";
        }
        if (maxWeight == (ViewUtils
                .getInteger(R.integer.weight_picker_max_weight) << 1)) {
            maxWeightStr = maxWeight + " lb or above";
        }
        return minWeightStr + " - " + maxWeightStr;
    }

    /**
     * Picks network_offline when NetworkUtil reports a connection and network_offline_msg when it
     * does not, shown through textToastOnce in both cases.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(),
                    R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(),
                    R.string.network_offline_msg);
        }
    }
}
