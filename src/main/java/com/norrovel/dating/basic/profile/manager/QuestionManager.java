/*
 * Prompts the current user to fill in one profile field and sends the answer to the server. A
 * caller passes a QuestionBean to showDialog or showDialogVirgo, which store it in mQuestionBean.
 * getDialogType then maps the bean's action string to a free-text dialog, an option list dialog or
 * a photo upload dialog. Text and list answers go to httpUpdateQuestionState, which posts the
 * action and answer through RestClient; on success it broadcasts an UpdateMyProfileEvent and
 * clears the stored bean. canAskQuestion and increaseAskTimes keep a cooldown timestamp and a
 * counter in ACache.
 */
package com.norrovel.dating.basic.profile.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.QuestionListDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.QuestionWriteDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class QuestionManager {
    /**
     * 86,400,000 ms in a day divided by 12 gives 7,200,000 ms; the product fits in an int, so it
     * does not overflow.
     */
    private static final int                  QUESTION_ASK_SPACE      = 24 * 60 * 60 * 1000 / 12;//2 hours
    /**
     * Holds, as a decimal string of epoch milliseconds, the last time canAskQuestion returned
     * true; it lives in a cache opened under the current user id.
     */
    private static final String CACHE_KEY_QUESTION_ASK_TIME = "question_ask_time";
    /**
     * Holds a running count as a string, in the cache opened from mContext without a user id.
     */
    private static final String CACHE_KEY_QUESTION_ASK_TIMES = "question_ask_times";

    /**
     * Used for caches, dialogs and toasts; the show paths cast it to Activity, so it must be an
     * Activity whenever a dialog is shown.
     */
    private       Context  mContext;
    /**
     * Keeps the most recent update request; each submission replaces it.
     */
    private Call call;


    /**
     * Set by the show methods and read by the dialog builders and the network callback; it must be
     * non-null before getDialogType runs.
     */
    private QuestionBean mQuestionBean;
    /**
     * Dialog kinds returned by getDialogType and switched on in showDialog and showDialogVirgo.
     */
    private final int QUESTION_TYPE_WRITE = 0;
    private final int QUESTION_TYPE_LIST = 1;
    private final int QUESTION_TYPE_IMAGE = 2;


    public QuestionManager(Context context){
        mContext = context;
    }

    public boolean canAskQuestion(Context context){
        // The cache is opened per user id, so each account has its own cooldown timestamp.
        ACache mACache = ACache.get(context, App.getCurrentUser().getUsr_id());
        String questionAskTimeStr = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIME);
        // A missing timestamp becomes 0, so the first check passes: the elapsed time is then the
        // whole current epoch time.
        if (TextUtils.isEmpty(questionAskTimeStr)) {
            questionAskTimeStr = "0";
        }
        long lastAskTime = Long.parseLong(questionAskTimeStr);
        long currentTime = System.currentTimeMillis();
        // A check also consumes the slot, because a true answer stamps the current time. One hour
        // after a stamp the check returns false. Exactly 7,200,000 ms after, it still returns
        // false, since the test is strictly greater. One millisecond later it returns true and
        // stamps again.
        if (currentTime - lastAskTime > QUESTION_ASK_SPACE) {
            mACache.put(CACHE_KEY_QUESTION_ASK_TIME, ""+currentTime);
            return true;
        }

        return false;
    }

    public void increaseAskTimes(){
        ACache mACache = ACache.get(mContext);
        String questionAskTimesStr = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIMES);
        // An absent counter starts at 0, so the first call stores "1".
        if(TextUtils.isEmpty(questionAskTimesStr)){
            questionAskTimesStr = "0";
        }
        int times = Integer.parseInt(questionAskTimesStr);
        times++;

        mACache.put(CACHE_KEY_QUESTION_ASK_TIMES, ""+times);
    }

    public boolean isMatched(String value) {
        // hobbies, PoliticalBeliefs and Distance are not in this list, so their type strings
        // return false. Income matches the string "type".
        return Question.About.type.equals(value) || Question.MatchAbout.type.equals(value)
                || Question.Title.type.equals(value) || Question.PerfectDate.type.equals(value)
                || Question.ProfileImage.type.equals(value) || Question.Marital.type.equals(value)
                || Question.Relation.type.equals(value) || Question.Religion.type.equals(value)
                || Question.Height.type.equals(value) || Question.Ethnicity.type.equals(value)
                || Question.Eyes.type.equals(value) || Question.Hair.type.equals(value)
                || Question.Body.type.equals(value) || Question.Smoker.type.equals(value)
                || Question.Drinker.type.equals(value) || Question.HaveChildren.type.equals(value)
                || Question.WantChildren.type.equals(value) || Question.Pets.type.equals(value)
                || Question.Language.type.equals(value) || Question.Education.type.equals(value)
                || Question.Occupation.type.equals(value) || Question.Income.type.equals(value);
    }

    private int getDialogType() {
        // Anything other than the five text types and the profile image type falls through to the
        // list dialog. That includes unknown or null actions, since equals(null) is false.
        String action = mQuestionBean.getAction();
        int questionType;

        if (Question.About.type.equals(action) || Question.MatchAbout.type.equals(action)
                || Question.Title.type.equals(action) || Question.PerfectDate.type.equals(action)
                || Question.hobbies.type.equals(action)) {
            questionType = QUESTION_TYPE_WRITE;
        } else if (Question.ProfileImage.type.equals(action)) {
            questionType = QUESTION_TYPE_IMAGE;
        } else {
            questionType = QUESTION_TYPE_LIST;
        }

        return questionType;
    }

    public void showDialog(QuestionBean bean) {
        // The bean is stored first because getDialogType reads the field rather than taking a
        // parameter.
        mQuestionBean = bean;
        int questionType = getDialogType();
        switch (questionType) {
            case QUESTION_TYPE_WRITE:
                showWriteDialog();
                break;
            case QUESTION_TYPE_LIST:
                showListDialog();
                break;
            case QUESTION_TYPE_IMAGE:
                showImageDialog();
                break;
        }
    }
    /**
     * Same flow as showDialog except for the photo case, which calls the four-argument upload
     * dialog.
     */
    public void showDialogVirgo(QuestionBean bean) {
        mQuestionBean = bean;
        int questionType = getDialogType();
        switch (questionType) {
            case QUESTION_TYPE_WRITE:
                showWriteDialog();
                break;
            case QUESTION_TYPE_LIST:
                showListDialog();
                break;
            case QUESTION_TYPE_IMAGE:
                showImageDialogVirgo();
                break;
        }
    }

    private void showWriteDialog() {
        String action = mQuestionBean.getAction();
        final QuestionWriteDialog questionWriteDialog = new QuestionWriteDialog(mContext);
        // Each of the five text types takes its length limit from the enum's maxChars: Title
        // allows 60 characters, the other four 2000.
        if (Question.About.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.About.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_about_me));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_about_me));
        } else if (Question.MatchAbout.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.MatchAbout.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_about_my_match));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.About_my_match));
        } else if (Question.Title.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.Title.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_headline));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_headline));
        } else if (Question.PerfectDate.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.PerfectDate.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_first_date_idea));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_first_date_ideas));
        } else if (Question.hobbies.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.hobbies.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_hobbies));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_hobbies));
        } else {
            // For any other action, the title comes from the bean's description and no length
            // limit is set.
            questionWriteDialog.setTitle(mQuestionBean.getDescription());
            questionWriteDialog.setHint("");
        }
        questionWriteDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's text is sent as typed. The request is asynchronous, so the dialog
                // is logged and closed before any response arrives.
                httpUpdateQuestionState(questionWriteDialog.getContent());
                AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");

                questionWriteDialog.cancel();
            }
        });
        // The cast requires mContext to be an Activity; no dialog is shown while that Activity is
        // finishing.
        if (!((Activity)mContext).isFinishing()) {
            questionWriteDialog.show();
        }
    }

    private void showImageDialog() {
        // This path never calls httpUpdateQuestionState and leaves mQuestionBean set; the bundle
        // only configures the shared upload dialog.
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putString("extra_dialog_subtitle", ViewUtils.getString(R.string.label_upload_photo_manager_subtitle));
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putBoolean("needshowcenter", true);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }
    private void showImageDialogVirgo() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putString("extra_dialog_subtitle", ViewUtils.getString(R.string.label_upload_photo_manager_subtitle));
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putBoolean("needshowcenter", true);
        // Differs from showImageDialog only in the two extra true arguments passed to
        // showUploadPhotoDialog.
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle,true,true);
    }

    /**
     * An action with no branch here leaves mustache null, and the dialog is still built with it.
     * Relation uses the looking-for options, several of which may be picked.
     */
    private void showListDialog() {
        String action = mQuestionBean.getAction();
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        MustacheBase mustache = null;
        // Language is the other multi-select case besides Relation; every remaining branch is
        // single choice.
        Boolean isMultiSelect = false;
        if (Question.Marital.type.equals(action)) {
            mustache = mMustacheManager.getRelationshipStatus();
        } else if (Question.Relation.type.equals(action)) {
            mustache = mMustacheManager.getLookingFor();
            isMultiSelect = true;
        } else if (Question.Religion.type.equals(action)) {
            mustache = mMustacheManager.getReligion();
        } else if (Question.Height.type.equals(action)) {
            mustache = mMustacheManager.getHeight();
        } else if (Question.Ethnicity.type.equals(action)) {
            mustache = mMustacheManager.getEthnicity();
        } else if (Question.Eyes.type.equals(action)) {
            mustache = mMustacheManager.getEyeColor();
        } else if (Question.Hair.type.equals(action)) {
            mustache = mMustacheManager.getHairColor();
        } else if (Question.Body.type.equals(action)) {
            mustache = mMustacheManager.getBodyType();
        } else if (Question.Smoker.type.equals(action)) {
            mustache = mMustacheManager.getSmoking();
        } else if (Question.Drinker.type.equals(action)) {
            mustache = mMustacheManager.getDrinking();
        } else if (Question.HaveChildren.type.equals(action)) {
            mustache = mMustacheManager.getHaveChildren();
        } else if (Question.WantChildren.type.equals(action)) {
            mustache = mMustacheManager.getWantChildren();
        } else if (Question.Pets.type.equals(action)) {
            mustache = mMustacheManager.getHavePets();
        } else if (Question.Language.type.equals(action)) {
            mustache = mMustacheManager.getLanguage();
            isMultiSelect = true;
        } else if (Question.Education.type.equals(action)) {
            mustache = mMustacheManager.getEducation();
        } else if (Question.Occupation.type.equals(action)) {
            mustache = mMustacheManager.getOccupation();
        } else if (Question.PoliticalBeliefs.type.equals(action)) {
            mustache = mMustacheManager.getPolitical();
        } else if (Question.Income.type.equals(action)) {
            mustache = mMustacheManager.getIncome();
        }

        // The dialog receives the option set chosen above, which may be null, and the selection
        // mode.
        final QuestionListDialog questionListDialog = new QuestionListDialog(mContext, mustache, isMultiSelect);
        questionListDialog.setDes(mQuestionBean.getDescription());
        // Multi-select answers are sent only when the button is pressed, while single-choice
        // answers are sent as soon as an item is clicked.
        if (isMultiSelect) {
            questionListDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Set<Map.Entry<String, String>> dataSet = questionListDialog.getData();
                    // An empty selection sends nothing and leaves the dialog open.
                    if (dataSet != null && dataSet.size() > 0) {
                        // the selected keys are summed into a single value
                        int ids = 0;
                        for (Map.Entry<String, String> entry : dataSet) {
                            // Each key must parse as an integer or parseInt throws
                            // NumberFormatException; selecting keys "2" and "8" sends "10".
                            ids = ids + Integer.parseInt(entry.getKey());
                        }
                        AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");

                        httpUpdateQuestionState(ids + "");
                        questionListDialog.cancel();
                    }
                }
            });
        } else {
            questionListDialog.setOnItemClickListener(new Runnable() {
                @Override
                public void run() {
                    Set<Map.Entry<String, String>> dataSet = questionListDialog.getData();
                    // Same summing as the button path, so a single selected key "3" is sent as
                    // "3".
                    if (dataSet != null && dataSet.size() > 0) {
                        int ids = 0;
                        for (Map.Entry<String, String> entry : dataSet) {
                            ids = ids + Integer.parseInt(entry.getKey());
                        }
                        AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");
                        httpUpdateQuestionState(ids + "");
                        questionListDialog.cancel();
                    }
                }
            });
        }
        if (!((Activity)mContext).isFinishing()) {
            questionListDialog.show();
        }
    }

    /**
     * Each constant's type is the action string compared with QuestionBean actions and passed,
     * with the answer, to RestClient.updateProfile. maxChars caps the text answers; the five text
     * types carry 1 as minChars and every other constant carries 0 for both limits.
     */
    public enum Question {
        About("about", 1, 2000),
        MatchAbout("match_about", 1, 2000),
        Title("title", 1, 60),
        PerfectDate("perfect_date", 1, 2000),
        hobbies("my_hobby", 1, 2000),
        Marital("marital", 0, 0),
        Relation("relation", 0, 0),
        Height("height", 0, 0),
        Ethnicity("ethnicity", 0, 0),
        Eyes("eyes", 0, 0),
        Hair("hair", 0, 0),
        Body("body", 0, 0),
        Smoker("smoker", 0, 0),
        Drinker("drinker", 0, 0),
        HaveChildren("have_children", 0, 0),
        WantChildren("want_children", 0, 0),
        Pets("pets", 0, 0),
        Language("language", 0, 0),
        Education("education", 0, 0),
        Occupation("occupation", 0, 0),
        Religion("religion", 0, 0),
        PoliticalBeliefs("political_beliefs", 0, 0),
        Distance("distance", 0, 0),
        Income("type", 0, 0),
        ProfileImage("profileimage", 0, 0);

        final String type;
        final int minChars;
        final int maxChars;

        Question(String type, int minChars, int maxChars) {
            this.type = type;
            this.minChars = minChars;
            this.maxChars = maxChars;
        }

        @Override
        public String toString() {
            // String concatenation and printing therefore show the action string, not the constant
            // name, so Income prints as "type".
            return type;
        }
    }

    private void httpUpdateQuestionState(final String content) {
        // Sends the stored action with the answer text; the result arrives later through the
        // callback below.
        call = RestClient.updateProfile(mQuestionBean.getAction(), content);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                ToastUtils.textToast(mContext, R.string.Submitted_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                // The toast and event use mQuestionBean as it stands when the response arrives.
                // The field is then cleared until a show method sets it again.
                EventUtils.post(new UpdateMyProfileEvent(mQuestionBean.getAction(), content));
                mQuestionBean = null;
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Transport failures and completion fall back to CustomCallBack's own handling.
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean bean) {
                // Server-side errors show the message carried in the returned bean.
                ToastUtils.textToast(bean.getErrmsg());
            }
        });
    }

}
