/*
 * Shows the questions the user has already answered and keeps that list in step with later answer
 * changes. viewCreated starts a fetch of page 1, sets up a vertical RecyclerView whose adapter is
 * built over the questionList field, and registers on the event bus. The fetch result either
 * refills that shared list or switches to the empty layout. Tapping a row hands the question to
 * the listener given to setListener; a long press asks for confirmation, then asks the server to
 * clear the answer, drops the row and posts a change event. Answered-question events from the bus
 * insert rows at the top, and changeQuestionAnswer edits a row in place.
 */
package com.norrovel.dating.question.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.activity.QuestionActivity;
import com.norrovel.dating.question.adapter.AnsweredAdapter;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.listener.QuestionEventListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class AnsweredFragment extends BaseFragment {
    @BindViewById
    private RecyclerView mRecyclerView;
    /**
     * Header row inflated once; it is attached to the adapter only while the list has rows and set
     * back to null when the list becomes empty.
     */
    private View mTipView;
    private AnsweredAdapter mAdapter;
    /**
     * The adapter is constructed over this very instance, so it is cleared and refilled rather
     * than replaced, and edits to it need a refresh call on mAdapter before the rows change.
     */
    private List<QuestionResBean> questionList = new ArrayList<>();
    private QuestionEventListener mListener;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private Call<QuestionListResBean> mGetQuestionCall;
    @BindViewById
    private LinearLayout lnlEmpty;
    /**
     * Handle of the pending clear-answer request, cancelled in onDestroy and onDetach.
     */
    private Call<BaseBean> skipAnsweredQuestionCall;

    public void setListener(QuestionEventListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answered, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mProgressCombineView.showLoading();
        // The callbacks of this request use mAdapter and mTipView, which are only assigned further
        // down in this method.
        getQuestionList();
        // Inflated with no parent, so the header has no layout params from a container until the
        // adapter places it.
        mTipView = LayoutInflater.from(getContext()).inflate(R.layout.item_answer_tips, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(16));
        mAdapter = new AnsweredAdapter(mContext, questionList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new AnsweredAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuestionResBean questionResBean) {
                if (mListener != null) {
                    // mListener is null before setListener is called and after onDestroy or
                    // onDetach clear it; a tap then does nothing.
                    mListener.onQuestionAnswerAgain(questionResBean);
                }
            }

            @Override
            public void onItemLongClick(final QuestionResBean questionResBean) {
                // Only the positive button acts; the negative button's handler does nothing
                // itself.
                CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setMsg(R.string.tips_clear_answer).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipAnsweredQuestion(questionResBean);
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        });
        // Registration lets addAnsweredQuestion receive events; it is undone in onDestroy and
        // onDetach.
        EventUtils.registerEventBus(this);
    }

    private void getQuestionList() {
        // Always asks for page 1 with an empty second argument, and the result replaces the whole
        // list rather than appending.
        mGetQuestionCall = HttpApiClient.getQuestionList(1, "");
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionListResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // For errcode "100" nothing is shown here, so the loading state set before the
                // request stays on screen.
                if (!errorBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    //数据请求失败，弹出Toast和点击屏幕刷新相结合
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry view shows loading again and repeats the whole fetch.
                            mProgressCombineView.showLoading();
                            getQuestionList();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionListResBean> call, QuestionListResBean response) {
                mProgressCombineView.showContent();
                // A null response, a null res or zero items all end in the empty layout with the
                // header removed.
                if (response != null && response.res != null && response.res.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    lnlEmpty.setVisibility(View.GONE);
                    mAdapter.setHeaderView(mTipView);
                    questionList.clear();
                    questionList.addAll(response.res);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    lnlEmpty.setVisibility(View.VISIBLE);
                    mAdapter.setHeaderView(null);
                }
            }

            @Override
            public void onFailure(Call<QuestionListResBean> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure always gets the retry view, without the errcode check used
                // in onError.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        getQuestionList();
                    }
                });
            }

            @Override
            public void onFinish(Call<QuestionListResBean> call) {
                super.onFinish(call);
            }
        });
    }

    private void skipAnsweredQuestion(final QuestionResBean mQuestionResBean) {
        // A null question is ignored and no request is sent.
        if (null != mQuestionResBean) {
            skipAnsweredQuestionCall = HttpApiClient.skipAnsweredQuestion(mQuestionResBean.question_id);
            skipAnsweredQuestionCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // On success the row is removed locally first, then the question is posted in
                    // a change event built with false.
                    deleteQuestion(mQuestionResBean.getQuestion_id());
                    OnQuestionAnswerChangeEvent answerChangeEvent = new OnQuestionAnswerChangeEvent(false);
                    answerChangeEvent.setmQuestionResBean(mQuestionResBean);
                    EventUtils.post(answerChangeEvent);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Guarded against a null mContext, since the response can arrive after the
                    // fragment has lost its context.
                    if (!errorBean.getErrcode().equals("100") && mContext != null) {
                        ToastUtils.textToast(mContext, errorBean.getErrmsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, R.string.network_unavailable);
                    }
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });

        }
    }

    @Subscribe
    public void addAnsweredQuestion(OnQuestionAnswerChangeEvent event) {
        // Only events carrying a question with isAnswered set are handled; nothing checks for an
        // existing row, so an event for a question already listed adds a second row at index 0.
        if (event != null && event.mQuestionResBean != null && event.isAnswered) {
            mRecyclerView.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
            mAdapter.setHeaderView(mTipView);
            questionList.add(0, event.mQuestionResBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void changeQuestionAnswer(String questionId, String answerId) {
        // Only the first row whose question_id equals questionId is changed; with no match only
        // the refresh below runs.
        for (QuestionResBean questionResBean : questionList) {
            if (questionResBean.question_id.equals(questionId)) {
                questionResBean.selectedAnswerId = answerId;
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void deleteQuestion(String questionId) {
        for (QuestionResBean questionResBean : questionList) {
            if (questionResBean.question_id.equals(questionId)) {
                // The break right after remove is required: continuing a for-each loop over the
                // list after removing from it would throw ConcurrentModificationException.
                questionList.remove(questionResBean);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
        // Removing the last row switches to the empty layout and detaches the header.
        if (questionList == null || questionList.size() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
            mAdapter.setHeaderView(null);
        }
    }

    @OnClickEvent(ids = "btnAnswerQuestion")
    public void onClickEvent(View v) {
        int id = v.getId();
        // The host activity must be a QuestionActivity, otherwise the cast throws
        // ClassCastException.
        if (id == R.id.btnAnswerQuestion) {
            ((QuestionActivity) getActivity()).selectPage(0);
        }
    }

    @Override
    public void onDestroy() {
        // onDestroy and onDetach perform the same cleanup, so it happens at whichever of the two
        // runs first.
        mListener = null;
        EventUtils.unregisterEventBus(this);
        if (null != skipAnsweredQuestionCall) {
            skipAnsweredQuestionCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
        if (null != skipAnsweredQuestionCall) {
            skipAnsweredQuestionCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }
}
