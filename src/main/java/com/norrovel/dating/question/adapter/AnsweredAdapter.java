/*
 * Lists answered questions in a RecyclerView, with an optional single header view placed at
 * position 0. When a header is set, getItemViewType, getItemCount and getRealPosition all shift by
 * one, so a list index is the adapter position minus one. Each question row shows the question
 * text and then rebuilds one inflated line per answer, labelled A, B, C and so on. The chosen
 * answer is bold in the theme colour and the others are struck through. Clicks and long clicks on
 * a row's flQuestion view pass that row's bean to the listener given to setListener.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;
import com.norrovel.dating.question.R;

import java.util.List;

public class AnsweredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * The listener may stay null, because every handler checks it first, so rows ignore taps until
     * one is set.
     */
    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * The caller's list is kept, not copied, so the caller's later edits show only after the
     * adapter is notified.
     */
    private List<QuestionResBean> answersBeanList;
    private LayoutInflater mLayoutInflater;
    public AnsweredAdapter(Context context, List<QuestionResBean> photoList) {
        this.mContext = context;
        this.answersBeanList = photoList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view itself becomes the row, sized to full width and its own height. Only
        // position 0 can have TYPE_HEADER, so at most one header row exists.
        if(mHeaderView != null && viewType == TYPE_HEADER) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(lp);
            return new RecycleBaseViewHolder(mHeaderView);
        }

        // Inflating against the parent with attach false gives the row the parent's layout params
        // and leaves the adding to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answered_question, parent,false);
        return new AnswerViewHolder(view);
    }

    private View mHeaderView;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Once the header is non-null, getItemCount reports one more row, so announcing an insert
        // at 0 keeps RecyclerView's positions in step.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position, including 0, is a question row.
        if(mHeaderView == null) return TYPE_NORMAL;
        if(position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header row has no bean to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;

        // With a header, adapter position 3 maps to list index 2. Without one, it maps to 3.
        final int pos = getRealPosition(position);
        final QuestionResBean question = answersBeanList.get(pos);

        AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
        ((AnswerViewHolder) holder).mQuestionResBean = question;
        viewHolder.tvQuestion.setText(question.question);

        if (question.answers != null && question.answers.size() > 0) {
            // Holders are recycled, so the previous question's answer views are dropped before
            // this question's are added.
            viewHolder.lnlRootView.removeAllViews();
            // Casting 65 to char gives 'A', and each answer increments it, so the first two lines
            // read "A: text" and "B: text".
            int order = 65;
            for (AnswersBean answersBean : question.answers) {
                ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.item_answer, null);
                TextView tvAnswer = ViewUtils.findViewById(viewGroup, R.id.btnAnswer);
                tvAnswer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                viewGroup.setBackgroundResource(R.drawable.bg_null);
                tvAnswer.setText(((char) order++) + ": " + answersBean.text);
                tvAnswer.setPadding(0, ScreenUtils.dip2px(mContext, 5), 0, ScreenUtils.dip2px(mContext, 5));

                // The cast needs btnAnswer's parent in item_answer to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                tvAnswer.setLayoutParams(params);
                // answer_id must not be null. When selectedAnswerId is null, nothing matches and
                // every answer is struck through.
                if (answersBean.answer_id.equals(question.selectedAnswerId)) {
                    tvAnswer.setTextColor(ViewUtils.getColor(R.color.text_theme));
                    tvAnswer.getPaint().setFakeBoldText(true);
                } else {
                    tvAnswer.setTextColor(ViewUtils.getColor(R.color.question_unselected_color));
                    tvAnswer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                viewHolder.lnlRootView.addView(viewGroup);
            }
        }
    }

    /**
     * 获得正确的position,因为有headerview
     * @param viewHolder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder viewHolder){
        // This uses the position from the last layout pass, which can differ from the adapter
        // position while updates are pending.
        int position = viewHolder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * 获得正确的position,因为有headerview
     * @param position
     * @return
     */
    public int getRealPosition(int position){
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so a header alone gives a count of 1.
        int count = (answersBeanList == null ? 0 : answersBeanList.size());
        if(mHeaderView != null) {
            count++;
        }
        return count;
    }

    class AnswerViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public TextView tvQuestion;
        @BindViewById
        public LinearLayout lnlRootView;

        public QuestionResBean mQuestionResBean;

        public AnswerViewHolder(View itemView) {
            super(itemView);

        }

        @OnClickEvent(ids = {"flQuestion"})
        public void onClickEvent(View view) {
            // Taps for which ViewUtils.isFastClick returns true are ignored.
            if (ViewUtils.isFastClick()) return;
            if (mListener != null) {
                mListener.onItemClick(mQuestionResBean);
            }

        }

        @OnLongClickEvent(ids = {"flQuestion"})
        public boolean onLongClickEvent(View view) {
            // The long press is consumed only when a listener exists. Returning false lets the
            // view handle it otherwise.
            if (mListener != null) {
                mListener.onItemLongClick(mQuestionResBean);
                return true;
            }
            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(QuestionResBean question);
        void onItemLongClick(QuestionResBean question);
    }
}
