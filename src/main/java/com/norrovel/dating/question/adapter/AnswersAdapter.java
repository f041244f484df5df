/*
 * Supplies a ListView with the answer choices of one question, labelling each as a letter followed
 * by the answer text. setSelectedAnswer only stores an id, and rows change on their next getView.
 * There, the row whose answer_id equals that id gets the theme colour and active background, and
 * the rest get the normal style. Row views are reused through a ViewHolder kept in each view's
 * tag.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.question.R;

import java.util.List;

public class AnswersAdapter extends BaseAdapter {

    public final class ViewHolder {
        public TextView btnAnswer;
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<AnswersBean> answersBeanList;
    /**
     * The label character is this value plus the position, so position 2 shows "C: ".
     */
    private int order = 65;//A
    private String selectedAnswerId = "";
    private boolean isReAnswer;

    public AnswersAdapter(Context context, List<AnswersBean> photoList) {
        this.mContext = context;
        this.answersBeanList = photoList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setSelectedAnswer(String selectedAnswerId) {
        this.selectedAnswerId = selectedAnswerId;
    }

    @Override
    public int getCount() {
        return answersBeanList != null ? answersBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself, not the AnswersBean, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Its holder is stored as the
        // tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_answer, null);
            holder = new ViewHolder();
            holder.btnAnswer = ViewUtils.findViewById(convertView, R.id.btnAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AnswersBean answersBean = answersBeanList.get(position);
        // The letter comes from the position, so labels always run A, B, C in list order, whatever
        // the answer ids are.
        holder.btnAnswer.setText(((char) (order + position)) + ": " + answersBean.text);
        holder.btnAnswer.setPadding(0, ScreenUtils.dip2px(mContext, 15), 0, ScreenUtils.dip2px(mContext, 15));
        // answer_id must not be null. Both branches set the colour and background, so a recycled
        // row never keeps the previous selection's look.
        if (answersBean.answer_id.equals(selectedAnswerId)) {
            holder.btnAnswer.setTextColor(ViewUtils.getColor(R.color.text_theme));
            convertView.setBackgroundResource(R.drawable.shape_question_btn_activity);
        } else {
            holder.btnAnswer.setTextColor(ViewUtils.getColor(R.color.text_title_color));
            convertView.setBackgroundResource(R.drawable.shape_question_btn_normal);
        }

        return convertView;
    }

    public void isReAnswerAdapter(boolean isReanswer) {
        this.isReAnswer = isReanswer;
    }
}
