/*
 * Callback from the answered list to its host; QuestionActivity implements it to open the
 * re-answer dialog.
 */
package com.norrovel.dating.question.listener;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/**
 * Told when the user picks an answered question to answer it again.
 */
public interface QuestionEventListener {
    void onQuestionAnswerAgain(QuestionResBean questionResBean);
}
