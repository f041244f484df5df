/*
 * One answer choice of a question: its id and display text.
 */
package com.norrovel.dating.lib.bean.question;

import java.io.Serializable;

public class AnswersBean implements Serializable {
    public String answer_id;
    public String text;
}
