/*
 * Server reply to an answer: a success code and the next question.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

public class NextQuestionResBean extends BaseBean {
    public int success;
    public QuestionResBean next_question;
}
