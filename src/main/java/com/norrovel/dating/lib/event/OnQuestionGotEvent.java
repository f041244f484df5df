package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/**
 * Posted when the profile questions were loaded (null when there are none).
 */
public class OnQuestionGotEvent implements BaseEvent {
    public QuestionResBean mQuestionResBean;

    public OnQuestionGotEvent(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }
}
