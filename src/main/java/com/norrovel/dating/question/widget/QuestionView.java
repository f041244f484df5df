/*
 * Shows one question and its answers as a selectable list, and keeps the chosen answer id in
 * selectedAnswerId. The constructor inflates the layout, binds the annotated views and hands
 * answersList to an AnswersAdapter by reference. Later edits to that list, followed by
 * notifyDataSetChanged, are therefore what the list shows. refresh takes a QuestionResBean, copies
 * its preselected answer, question text and answers. A tap updates the selection in both this view
 * and the adapter, then notifies the optional listener, which can read the choice back through
 * getSelectedAnswer.
 */
package com.norrovel.dating.question.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.adapter.AnswersAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionView extends FrameLayout {

    @BindViewById
    public TextView tvQuestion;
    @BindViewById
    private ListView lvAnswer;
    private Context mContext;

    private AnswersAdapter mAnswersAdapter;
    private QuestionResBean mQuestionResBean;

    private boolean isReAnswer;

    /**
     * This list backs mAnswersAdapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<AnswersBean> answersList = new ArrayList<>();
    /**
     * Starts empty and is later replaced either by a tap or by the bean's selectedAnswerId during
     * refresh.
     */
    private String selectedAnswerId = "";
    private QuestionViewItemClickListener questionViewItemClickListener;

    public QuestionView(@NonNull Context context, boolean isReAnswer) {
        this(context, null, isReAnswer);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, boolean isReAnswer) {
        this(context, attrs, 0, isReAnswer);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, boolean isReAnswer) {
        super(context, attrs, defStyleAttr);
        this.isReAnswer = isReAnswer;
        mContext = context;
        // Inflation attaches the layout's children to this view first, because the injection on
        // the next line looks the annotated fields up among them, and lvAnswer is used immediately
        // afterwards.
        LayoutInflater.from(mContext).inflate(R.layout.layout_question, this, true);
        MasonViewUtils.getInstance(mContext).inject(this, this);
        mAnswersAdapter = new AnswersAdapter(mContext, answersList);
        // The re-answer flag is handed to the adapter here, before the adapter is attached to the
        // list.
        mAnswersAdapter.isReAnswerAdapter(isReAnswer);
        lvAnswer.setAdapter(mAnswersAdapter);
        lvAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ViewUtils.isFastClick reports as too quick are dropped, so the
                // selection and the listener change only once per deliberate tap.
                if (!ViewUtils.isFastClick()) {
                    // position indexes answersList directly, which holds because the adapter is
                    // built on that same list object.
                    selectedAnswerId = answersList.get(position).answer_id;
                    mAnswersAdapter.setSelectedAnswer(selectedAnswerId);
                    mAnswersAdapter.notifyDataSetChanged();
                    if (questionViewItemClickListener != null) {
                        questionViewItemClickListener.itemClick();
                    }
                }
            }
        });
    }

    public String getSelectedAnswer() {
        return selectedAnswerId;
    }

    public void setSelectedAnswer(String answerId) {
        selectedAnswerId = answerId;
    }

    public void refresh(QuestionResBean questionResBean) {
        mQuestionResBean = questionResBean;
        setQuestionDetail();
    }

    private void setQuestionDetail() {
        if (mQuestionResBean == null) {
            return;
        }
        // The bean's preselected id is applied even when the bean has no answers, so a refresh can
        // change the selection without changing the list.
        setSelectedAnswer(mQuestionResBean.selectedAnswerId);
        tvQuestion.setText(mQuestionResBean.question);
        // A bean with null or empty answers leaves the previous answers in place; only a non-empty
        // list replaces them, and the adapter learns the selection before it redraws.
        if (mQuestionResBean.answers != null && mQuestionResBean.answers.size() > 0) {
            answersList.clear();
            answersList.addAll(mQuestionResBean.answers);
            mAnswersAdapter.setSelectedAnswer(selectedAnswerId);
            mAnswersAdapter.notifyDataSetChanged();
        }
    }

    public void setQuestionViewItemClickListener(QuestionViewItemClickListener questionViewItemClickListener) {
        this.questionViewItemClickListener = questionViewItemClickListener;
    }

    public void setReAnswer(boolean reAnswer) {
        isReAnswer = reAnswer;
    }

    public interface QuestionViewItemClickListener {
        void itemClick();
    }
}
