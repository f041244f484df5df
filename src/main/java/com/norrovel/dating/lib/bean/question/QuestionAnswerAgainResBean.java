/*
 * Reply type for answering again; it adds nothing to BaseBean.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

public class QuestionAnswerAgainResBean extends BaseBean {
}
