/*
 * One question with its order, answer choices and chosen answer id; is_last_question is private
 * and read only through its getter.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class QuestionResBean extends BaseBean {
    public String question_id;
    public String question;
    public String qorder;
    public List<AnswersBean> answers;
    public String selectedAnswerId;
    private int is_last_question;

    public String getQuestion_id() {
        return question_id;
    }

    public String getQorder() {
        return qorder;
    }

    public int getIs_last_question() {
        return is_last_question;
    }
}
