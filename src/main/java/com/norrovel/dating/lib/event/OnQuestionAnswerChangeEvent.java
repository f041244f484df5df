/*
 * An event with two constructors. One takes the question result and leaves isAnswered true; the
 * other takes only the flag and leaves the result bean null.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/**
 * 问题答案变更事件
 */
public class OnQuestionAnswerChangeEvent implements BaseEvent {
    public QuestionResBean mQuestionResBean;
    /**
     * Stays true unless the boolean constructor sets it.
     */
    public boolean isAnswered = true;

    public OnQuestionAnswerChangeEvent(QuestionResBean resBean) {
        mQuestionResBean = resBean;
    }

    public QuestionResBean getmQuestionResBean() {
        return mQuestionResBean;
    }

    public void setmQuestionResBean(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }

    /**
     * The result bean stays null here, so receivers of this form must not read getmQuestionResBean
     * without a check.
     */
    public OnQuestionAnswerChangeEvent(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }
}
