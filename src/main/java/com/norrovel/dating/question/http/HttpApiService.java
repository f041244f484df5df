package com.norrovel.dating.question.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The question endpoints: the answered questions, another user's answers beside mine, answering,
 * changing an answer and clearing one.
 */
public interface HttpApiService {

    /**
     * The questions asked_userid (empty: me) answered, newest first; category_id 1 is the
     * answered list.
     */
    @GET("{session}/5.0/question_list")
    Call<QuestionListResBean> getQuestionList(@Path("session") String session, @Query("category_id") int categoryId, @Query("asked_userid") String askedUserid);

    /**
     * The questions other_userid answered, each with that user's answer and mine.
     */
    @GET("{session}/5.0/profile_question_list")
    Call<QuestionCompareBean> getProfileQuestionList(@Path("session") String session, @Query("category_id") int categoryId, @Query("other_userid") String otherUserid);

    /**
     * Answers a question not answered yet; answers the next unanswered question.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/answer_question")
    Call<NextQuestionResBean> answerQuestion(@Path("session") String session, @Field("question_id") String questionId, @Field("answer_id") String answerId);

    /**
     * Changes the answer of a question already answered.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/answer_question_again")
    Call<QuestionAnswerAgainResBean> questionAnswerAgain(@Path("session") String session, @Field("question_id") String questionId, @Field("answer_id") String answerId);

    /**
     * Clears my answer of a question, which becomes unanswered again.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/skip_answered_question")
    Call<BaseBean> skipAnsweredQuestion(@Path("session") String session, @Field("question_id") String questionId);
}
