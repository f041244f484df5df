/*
 * Supplies a ListView that compares two users' answers question by question. Each row shows the
 * question, the target's circular avatar with the target's selected answer, and, when the viewer's
 * id is non-empty and differs from the target's, the viewer's avatar and answer. setData replaces
 * the rows with QuestionCompareBean.getRes() and keeps the bean, because getView reads its
 * profile_info ids. So rows that have answers can be drawn only after a non-null bean has been
 * set. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.question.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ProfileQuestionAdapter extends BaseAdapter {

    public final class ViewHolder {
        public TextView tvQuestion;
        public SimpleDraweeView ivAvatar;
        public TextView tvAnswer;
        public LinearLayout llMyAnswer;
        public SimpleDraweeView ivMyAvatar;
        public TextView tvMyAnswer;
    }

    private final Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The adapter owns this list and only clears and refills it, so it is never null.
     */
    private List<QuestionCompareBean.ResBean> answersBeanList;
    private QuestionCompareBean questionCompareBean;

    public ProfileQuestionAdapter(Context context) {
        this.answersBeanList = new ArrayList<>();
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null input is ignored and the previous rows stay. This does not call notifyDataSetChanged,
     * so the caller must.
     */
    public void setData(QuestionCompareBean questionCompareBean) {
        if (questionCompareBean != null) {
            this.questionCompareBean = questionCompareBean;
            List<QuestionCompareBean.ResBean> list = questionCompareBean.getRes();
            answersBeanList.clear();
            answersBeanList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return answersBeanList != null ? answersBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the ResBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_profile_question, null);
            holder = new ViewHolder();
            holder.tvQuestion = ViewUtils.findViewById(convertView, R.id.tvQuestion);
            holder.ivAvatar = ViewUtils.findViewById(convertView, R.id.ivAvatar);
            holder.tvAnswer = ViewUtils.findViewById(convertView, R.id.tvAnswer);
            holder.llMyAnswer = ViewUtils.findViewById(convertView, R.id.ll_my_answer);
            holder.ivMyAvatar = ViewUtils.findViewById(convertView, R.id.ivMyAvatar);
            holder.tvMyAnswer = ViewUtils.findViewById(convertView, R.id.tvMyAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuestionCompareBean.ResBean resBean = answersBeanList.get(position);
        holder.tvQuestion.setText(resBean.getQuestion());
        // A fresh circular hierarchy is built for each avatar on every bind, so both images are
        // drawn round whatever the layout declares.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(roundingParams).build();
        holder.ivAvatar.setHierarchy(hierarchy);
        // The target's gender and icon go to PhotoLoader.setUserAvatar for the upper avatar.
        PhotoLoader.setUserAvatar(holder.ivAvatar, resBean.getTargetGender(), resBean.getTargetPictureIcon());

        RoundingParams roundingParams2 = new RoundingParams();
        roundingParams2.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder2 = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy2 = builder2.setRoundingParams(roundingParams2).build();
        holder.ivMyAvatar.setHierarchy(hierarchy2);
        // The viewer's own gender and icon fill the second avatar.
        PhotoLoader.setUserAvatar(holder.ivMyAvatar, resBean.getGender(), resBean.getPictureIcon());

        List<QuestionCompareBean.ResBean.AnswersBean> answersBeans = resBean.getAnswers();
        // Clear what the recycled row last showed; a question with no answers stays empty.
        holder.tvAnswer.setText("");
        holder.llMyAnswer.setVisibility(View.GONE);
        if (answersBeans != null && answersBeans.size() > 0) {
            for (QuestionCompareBean.ResBean.AnswersBean answersBean : answersBeans) {
                // If no answer matches the target's selection, tvAnswer stays empty.
                if (answersBean.getAnswer_id().equals(resBean.getSelectedAnswerId())) {
                    holder.tvAnswer.setText(answersBean.getText());
                    break;
                }
            }

            // profile_info and its me and target entries must be non-null here.
            String mUsrId = questionCompareBean.getProfile_info().getMe().getUsr_id();
            String targetUsrId = questionCompareBean.getProfile_info().getTarget().getUsr_id();
            // For example, when me and target are both "7", or me is empty, the viewer's answer
            // stays hidden.
            if (!TextUtils.isEmpty(mUsrId) && !mUsrId.equals(targetUsrId)) {
                // A non-matching answer sets the view GONE and a match sets it VISIBLE and stops.
                // So it ends up visible only if some answer_id equals mySelectedAnswerId.
                for (QuestionCompareBean.ResBean.AnswersBean answersBean : answersBeans) {
                    if (answersBean.getAnswer_id().equals(resBean.getMySelectedAnswerId())) {
                        holder.llMyAnswer.setVisibility(View.VISIBLE);
                        holder.tvMyAnswer.setText(answersBean.getText());
                        break;
                    } else {
                        holder.llMyAnswer.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the ids show the same user or no viewer id, only the target's answer is
                // shown.
                holder.llMyAnswer.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
