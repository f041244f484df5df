/*
 * Exposes the question endpoints as static calls over one lazily created retrofit service.
 * getClient builds that service once through RestClient.createHttpService with the shared
 * RestClient.builder. Every wrapper then passes RestClient.pathWithSession() as the first
 * argument, ahead of its own parameters. The wrappers only build retrofit Call objects, and
 * nothing is sent until the caller enqueues or executes the returned call.
 */
package com.norrovel.dating.question.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class HttpApiClient {
    private static HttpApiService httpApiService;

    /**
     * Double-checked lazy creation: the outer null test skips locking once the service exists, and
     * the inner test inside the lock stops two threads that both saw null from each building a
     * service.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * 获取问题列表
     */
    public static Call<QuestionListResBean> getQuestionList(int category_id, String asked_userid) {
        // The session path is evaluated when this wrapper runs, so the returned Call carries the
        // session value current at that moment.
        return getClient().getQuestionList(RestClient.pathWithSession(), category_id, asked_userid);
    }

    /**
     * 获取比较问题列表
     */
    public static Call<QuestionCompareBean> getProfileQuestionList(int category_id, String other_userid) {
        return getClient().getProfileQuestionList(RestClient.pathWithSession(), category_id, other_userid);
    }

    /**
     * 回答问题，新回答
     */
    public static Call<NextQuestionResBean> answerQuestion(String question_id, String answer_id) {
        return getClient().answerQuestion(RestClient.pathWithSession(), question_id, answer_id);
    }

    /**
     * 回答问题，再回答
     */
    public static Call<QuestionAnswerAgainResBean> questionAnswerAgain(String question_id, String answer_id) {
        return getClient().questionAnswerAgain(RestClient.pathWithSession(), question_id, answer_id);
    }


    /**
     * 问题跳过
     */
    public static Call<BaseBean> skipAnsweredQuestion(String questionId) {
        return getClient().skipAnsweredQuestion(RestClient.pathWithSession(),questionId);
    }
}
