/*
 * Builds two tabs over one pager and picks the start tab and an optional skipped question from the
 * intent. The answered fragment reports a tapped question through QuestionEventListener. This
 * activity then shows that question in a dialog and sends a changed answer; on success it updates
 * the answered fragment and closes the dialog. The dialog and the one pending request are kept in
 * fields so onDestroy can close and cancel them.
 */
package com.norrovel.dating.question.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.fragment.AnsweredFragment;
import com.norrovel.dating.question.fragment.UnansweredFragment;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.listener.QuestionEventListener;
import com.norrovel.dating.question.widget.QuestionView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The questions page ("Question", "Quiz"): tab 0 answers the open questions one by one, tab 1
 * lists the answered ones, where a tap answers one again. Extras from the profile card:
 * isSkipped with isSkippedBean (the question skipped there, as JSON, offered back on tab 0) and
 * is_some_question_answered (nothing left to answer: open on the answered tab).
 */
@BindLayoutById(layoutId = "activity_question")
public class QuestionActivity extends ToolbarActivity implements QuestionEventListener {
    @BindViewById(id = "question_viewpager")
    private ViewPager mViewPager;
    @BindViewById(id = "indicator")
    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager mIndicatorViewPager;
    private AnsweredFragment mAnsweredFragment;
    private Dialog mReAnswerDialog;
    private Call<QuestionAnswerAgainResBean> mAnswerAgainCall;

    @Override
    protected void initUI() {
        UnansweredFragment unansweredFragment = new UnansweredFragment();
        if (getIntent().getBooleanExtra("isSkipped", false)) {
            String skipBean = getIntent().getStringExtra("isSkippedBean");
            // An empty extra or the literal text "null" leaves the fragment without arguments, so
            // it opens with no skipped question.
            if (!TextUtils.isEmpty(skipBean) && !"null".equals(skipBean)) {
                Bundle bundle = new Bundle();
                bundle.putString("skipBean", skipBean);
                unansweredFragment.setArguments(bundle);
            }
        }
        mAnsweredFragment = new AnsweredFragment();
        mAnsweredFragment.setListener(this);
        List<SubTabBean> subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(R.string.question_tab_unanswered, unansweredFragment));
        subTabList.add(new SubTabBean(R.string.question_tab_answered, mAnsweredFragment));
        mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
        // An offscreen limit equal to the tab count keeps both fragments alive while switching
        // tabs, so mAnsweredFragment stays available for changeQuestionAnswer.
        mIndicatorViewPager.setPageOffscreenLimit(subTabList.size());
        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));
        mIndicatorViewPager.setAdapter(new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList));
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        // Without the extra, it opens on tab 0.
        selectPage(getIntent().getBooleanExtra("is_some_question_answered", false) ? 1 : 0);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title);
    }

    /**
     * Shows tab 0 (open questions) or tab 1 (answered).
     */
    public void selectPage(int index) {
        // Passing false jumps without animation; setSelectTab then marks the same tab in the
        // indicator.
        mIndicatorViewPager.setCurrentItem(index, false);
        ViewUtils.setSelectTab(mIndicatorViewPager, index);
    }

    /**
     * Shows the question with its current answer; picking another answer sends it.
     */
    @Override
    public void onQuestionAnswerAgain(final QuestionResBean questionResBean) {
        // Not showing a dialog on a finishing activity avoids attaching a window to one that is
        // going away.
        if (questionResBean == null || isFinishing()) {
            return;
        }
        // A new view and dialog are built for each tap, and the latest dialog is the one
        // dismissReAnswerDialog closes.
        final QuestionView questionView = new QuestionView(mContext, true);
        questionView.refresh(questionResBean);
        mReAnswerDialog = new Dialog(mContext);
        mReAnswerDialog.setContentView(questionView);
        questionView.setQuestionViewItemClickListener(new QuestionView.QuestionViewItemClickListener() {
            @Override
            public void itemClick() {
                answerAgain(questionResBean, questionView.getSelectedAnswer());
            }
        });
        mReAnswerDialog.show();
    }

    private void answerAgain(final QuestionResBean questionResBean, final String answerId) {
        // Picking nothing, or the answer already stored, just closes the dialog without sending a
        // request.
        if (TextUtils.isEmpty(answerId) || answerId.equals(questionResBean.selectedAnswerId)) {
            dismissReAnswerDialog();
            return;
        }
        // The latest call is kept so onDestroy can cancel it.
        mAnswerAgainCall = HttpApiClient.questionAnswerAgain(questionResBean.question_id, answerId);
        mAnswerAgainCall.enqueue(new CustomCallBack<QuestionAnswerAgainResBean>() {
            @Override
            public void onSuccess(Call<QuestionAnswerAgainResBean> call, QuestionAnswerAgainResBean response) {
                // The local list is updated only after the server accepts the change.
                mAnsweredFragment.changeQuestionAnswer(questionResBean.question_id, answerId);
                dismissReAnswerDialog();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The dialog stays open, so the user can pick again.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<QuestionAnswerAgainResBean> call, Throwable t) {
                super.onFailure(call, t);
                // A cancel from onDestroy arrives here as a failure and is not shown to the user.
                if (!call.isCanceled()) {
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.network_unavailable));
                }
            }
        });
    }

    /**
     * Safe to call repeatedly or with no dialog; clearing the field drops the reference either
     * way.
     */
    private void dismissReAnswerDialog() {
        if (mReAnswerDialog != null && mReAnswerDialog.isShowing()) {
            mReAnswerDialog.dismiss();
        }
        mReAnswerDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops the callbacks from touching the activity or fragment after
        // destruction.
        if (mAnswerAgainCall != null) {
            mAnswerAgainCall.cancel();
        }
        dismissReAnswerDialog();
        super.onDestroy();
    }
}
