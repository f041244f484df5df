/*
 * Server reply holding a list of questions, each a QuestionResBean.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class QuestionListResBean extends BaseBean {
    public List<QuestionResBean> res;
}
