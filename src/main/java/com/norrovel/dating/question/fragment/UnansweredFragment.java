/*
 * Shows one unanswered question at a time and lets the user answer it, skip to another, or go back
 * to the question last skipped. viewCreated adds a QuestionView to flQuestion and fetches a
 * question through getQuestion, whose type argument decides whether a loading dialog appears and
 * whether the current question is remembered as skipped. Answering sends the selected answer and,
 * on success, posts the answered question in an OnQuestionAnswerChangeEvent and shows the next
 * question carried in the same response. Each question shown, or the lack of one, is posted as an
 * OnQuestionGotEvent, and isEmpty records the empty state so the fragment fetches again when it
 * becomes visible.
 */
package com.norrovel.dating.question.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.widget.QuestionView;
import com.google.gson.Gson;

import retrofit2.Call;

public class UnansweredFragment extends BaseFragment {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private FrameLayout flQuestion;
    @BindViewById
    private ScrollView mScrollView;
    @BindViewById
    private Button btnAnswer;
    @BindViewById
    private Button btnSkip;
    @BindViewById
    private View btnUnSkip;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tvTips;
    /**
     * Built in code rather than bound, and inserted as the first child of flQuestion.
     */
    private QuestionView mQuestionView;

    /**
     * Each call to getQuestion overwrites this, so only the latest question request is cancelled
     * on destroy or detach.
     */
    private Call mGetQuestionCall;
    private Call mAnswerQuestionCall;
    /**
     * Question currently on screen; it stays null until the first successful fetch, and answering
     * or skipping does nothing while it is null.
     */
    private QuestionResBean mQuestionResBean;
    /**
     * Question that was on screen when a skip succeeded, or the one restored from arguments in
     * onStart; unSkipQuestion shows it again.
     */
    private QuestionResBean mSkipQuestionResBean;
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * Set only by showEmpty and cleared only by showQuestionBoard.
     */
    private boolean isEmpty = false;
    private String preOrder = "";

    /**
     * TYPE_SKIP_QUESTION and TYPE_UNSKIP_QUESTION open a loading dialog around the request, and
     * only TYPE_SKIP_QUESTION checks for a last question and remembers the skipped one.
     */
    private static final int TYPE_GET_QUESTION = 0;
    private static final int TYPE_SKIP_QUESTION = 1;
    private static final int TYPE_UNSKIP_QUESTION = 2;
    private int type;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches only when the empty state is showing and the fragment is shown again through a
        // show/hide transaction.
        if (!hidden && isEmpty) {
            getQuestion("", "", TYPE_GET_QUESTION);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same refetch for pager visibility; because isEmpty starts false, a hint that arrives
        // before any fetch triggers nothing.
        if (isVisibleToUser && isEmpty) {
            getQuestion("", "", TYPE_GET_QUESTION);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unanswered, container, false);
    }

    @Override
    public void onStart() {
        // When arguments are present, the skipped question passed in as JSON is restored and the
        // unskip button is shown. This only happens while no skipped question is remembered yet.
        if (isAdded()) {
            // Because of the null check, later onStart calls do not overwrite a question already
            // remembered from a skip.
            if (null != getArguments() && null == mSkipQuestionResBean) {
                String skipBean = getArguments().getString("skipBean");
                mSkipQuestionResBean = new Gson().fromJson(skipBean, QuestionResBean.class);
                btnUnSkip.setVisibility(View.VISIBLE);
            }
        }

        super.onStart();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The loading state stays until a response calls showContent or an error shows the retry
        // view.
        mProgressCombineView.showLoading();
        mQuestionView = new QuestionView(mContext, false);
        mQuestionView.setQuestionViewItemClickListener(new QuestionView.QuestionViewItemClickListener() {
            @Override
            public void itemClick() {
                answerQuestion();
            }
        });
        flQuestion.addView(mQuestionView, 0);
        type = TYPE_GET_QUESTION;
        getQuestion("", "", type);
    }

    private void getQuestion(String order, String id, final int type) {
        // The dialog opened here is closed in onFinish for the same two types.
        if (type == TYPE_SKIP_QUESTION || type == TYPE_UNSKIP_QUESTION) {
            //如果是跳过问题，显示加载对话框;
            openLoadingDialog();

        }
        mGetQuestionCall = RestClient.getQuestion(order, id);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // For errcode "100" neither a toast nor the retry view appears, so the current
                // progress state stays as it was.
                if (!errorBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    //数据请求失败，弹出Toast和点击屏幕刷新相结合
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            // The retry keeps the same type but sends empty order and id, so it
                            // does not repeat the order value of a skip.
                            getQuestion("", "", type);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean response) {
                mProgressCombineView.showContent();
                if (response != null) {
                    // A response counts as a question only when both question and question_id are
                    // non-empty; otherwise the empty state is shown and a null question is posted.
                    if (!TextUtils.isEmpty(response.question) && !TextUtils.isEmpty(response.question_id)) {
                        // For a skip answered with getIs_last_question() equal to 1, a prompt is
                        // shown, and the returned question is still displayed but nothing is
                        // remembered as skipped.
                        if (type == TYPE_SKIP_QUESTION && 1 == response.getIs_last_question()) {
                            //跳过问题，并且接口指示此问题为最后一个问题
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }else{
                            if (type == TYPE_SKIP_QUESTION){
                                mSkipQuestionResBean = new QuestionResBean();
                                // mQuestionResBean still holds the question being skipped here,
                                // because showQuestionView below is what replaces it; doing this
                                // after that call would remember the new question instead.
                                mSkipQuestionResBean = mQuestionResBean;
                                btnUnSkip.setVisibility(View.VISIBLE);
                            }
                        }
                        showQuestionView(response);
                    } else {
                        showEmpty();
                        EventUtils.post(new OnQuestionGotEvent(null));
                    }
                } else {
                    showEmpty();
                    EventUtils.post(new OnQuestionGotEvent(null));
                }
            }

            @Override
            public void onFailure(Call<QuestionResBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        // The transport-failure retry always uses TYPE_GET_QUESTION, so no loading
                        // dialog appears for it.
                        getQuestion("", "", TYPE_GET_QUESTION);
                    }
                });
            }

            @Override
            public void onFinish(Call<QuestionResBean> call) {
                // Closes the dialog only for the types that opened it in getQuestion.
                if (type == TYPE_SKIP_QUESTION || type == TYPE_UNSKIP_QUESTION) {
                    //如果是跳过问题，关闭请求框;
                    closeLoadingDialog();

                }
                super.onFinish(call);
            }
        });
    }

    private void showQuestionView(QuestionResBean responseBean) {
        mQuestionResBean = responseBean;
        EventUtils.post(new OnQuestionGotEvent(mQuestionResBean));
        showQuestionBoard();
        mQuestionView.refresh(mQuestionResBean);
        // Scrolls back to the top a short moment after the refresh, so each new question starts at
        // its beginning.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 10);
    }

    @Override
    protected void showErrorPrompt(String content) {
        // Nothing is shown without an activity, with empty content, or while mToolbar is null;
        // otherwise the popup drops down below the toolbar.
        if (mActivity != null && !TextUtils.isEmpty(content)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, content);
            if (mToolbar != null) {
                popup.showAsDropDown(mToolbar);
            }
        }
    }

    private void showQuestionBoard() {
        // The board and the empty state switch the same four views in opposite ways, and each also
        // sets isEmpty.
        isEmpty = false;
        mQuestionView.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        tvTips.setVisibility(View.VISIBLE);
        btnSkip.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        isEmpty = true;
        mQuestionView.setVisibility(View.GONE);
        lnlEmpty.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);
    }

    @OnClickEvent(ids = {"btnAnswer", "btnSkip", "btnUnSkip"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.btnAnswer) {
            answerQuestion();
        } else if (id == R.id.btnSkip) {
            skipQuestion();
        } else if (id == R.id.btnUnSkip) {
            unSkipQuestion();
        }
    }

    private void answerQuestion() {
        // Also reached from a QuestionView item click; without a current question nothing happens,
        // and without a selected answer only a toast is shown.
        if (mQuestionResBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mQuestionView.getSelectedAnswer())) {
            ToastUtils.textToast(R.string.question_label_answer_request);
        } else {
            // The dialog opened here is closed in onFinish, after the answer request ends.
            openLoadingDialog();
            final String selectedAnswer = mQuestionView.getSelectedAnswer();
            mAnswerQuestionCall = HttpApiClient.answerQuestion(mQuestionResBean.question_id, selectedAnswer);
            mAnswerQuestionCall.enqueue(new CustomCallBack<NextQuestionResBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    if (!errorBean.getErrcode().equals("100")) {
                        ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    }
                }

                @Override
                public void onSuccess(Call<NextQuestionResBean> call, NextQuestionResBean response) {
                    mProgressCombineView.showContent();
                    if (response != null) {
                        // Only success equal to 1 changes the screen; any other value leaves the
                        // current question showing.
                        if (response.success == 1) {
                            QuestionResBean question = response.next_question;
                            if (question != null) {
                                if (!TextUtils.isEmpty(question.question) && !TextUtils.isEmpty(question.question_id)) {
                                    // The answer is stored on the answered question before it is
                                    // posted, so subscribers receive it with the chosen answer;
                                    // only afterwards is the current question replaced by the next
                                    // one.
                                    mQuestionResBean.selectedAnswerId = selectedAnswer;
                                    EventUtils.post(new OnQuestionAnswerChangeEvent(mQuestionResBean));
                                    mQuestionResBean = question;
                                    EventUtils.post(new OnQuestionGotEvent(mQuestionResBean));
                                    showQuestionBoard();
                                    mQuestionView.refresh(mQuestionResBean);
                                } else {
                                    // If a next question is returned but lacks text or id, the
                                    // empty state is shown and the answered question is not posted
                                    // in this branch.
                                    showEmpty();
                                    EventUtils.post(new OnQuestionGotEvent(null));
                                }
                            } else {
                                // With no next question at all, the answered question is still
                                // posted before switching to the empty state.
                                mQuestionResBean.selectedAnswerId = selectedAnswer;
                                EventUtils.post(new OnQuestionAnswerChangeEvent(mQuestionResBean));
                                showEmpty();
                                EventUtils.post(new OnQuestionGotEvent(null));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<NextQuestionResBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.textToast(getContext(), R.string.network_unavailable);
                }

                @Override
                public void onFinish(Call<NextQuestionResBean> call) {
                    super.onFinish(call);
                    closeLoadingDialog();
                }
            });
        }
    }

    private void openLoadingDialog() {
        // Each call creates a new dialog and stores it in mLoadingDialog, which closeLoadingDialog
        // later clears.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(getActivity());
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // A dialog that is not showing is not cancelled, and mLoadingDialog keeps its reference.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void skipQuestion() {
        if (mQuestionResBean == null) {
            return;
        }
        // The current question's qorder is sent as a string order, for example qorder 5 becomes
        // "5", together with an empty id.
        getQuestion(mQuestionResBean.qorder + "", "", TYPE_SKIP_QUESTION
        );
    }
    private void unSkipQuestion(){
        // Restores the remembered question directly, without a request, hiding the unskip button
        // and posting the question like any other shown question.
        btnUnSkip.setVisibility(View.GONE);
        showQuestionView(mSkipQuestionResBean);
    }

    @Override
    public void onDestroy() {
        // Cancels whichever question and answer requests were started last.
        if (mGetQuestionCall != null) {
            mGetQuestionCall.cancel();
        }
        if (mAnswerQuestionCall != null) {
            mAnswerQuestionCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (mGetQuestionCall != null) {
            mGetQuestionCall.cancel();
        }
        if (mAnswerQuestionCall != null) {
            mAnswerQuestionCall.cancel();
        }
        super.onDetach();
    }
}
