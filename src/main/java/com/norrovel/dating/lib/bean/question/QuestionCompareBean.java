/*
 * Holds a comparison of two users' answers: one ResBean per question, each listing the choices and
 * two picked answer ids, plus both users' profiles in ProfileInfo. The picks are answer ids, not
 * text, so naming a pick means looking it up among the answer_id values of the same ResBean's
 * answers.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;
import java.util.List;

public class QuestionCompareBean extends BaseBean {
    private List<ResBean> res;
    private ProfileInfo profile_info;

    public List<ResBean> getRes() {
        return res;
    }

    public ProfileInfo getProfile_info() {
        return profile_info;
    }

    /**
     * One question both users answered, with each one's answer.
     */
    public static class ResBean implements Serializable {
        private String question;
        private String gender;
        private String pictureIcon;
        private String targetGender;
        private String targetPictureIcon;
        /**
         * An answer id, matched against getAnswer_id of the entries in answers; the same holds for
         * mySelectedAnswerId.
         */
        private String selectedAnswerId;
        private String mySelectedAnswerId;
        /**
         * Uses the nested AnswersBean, not the package-level AnswersBean of the same name; this
         * one has private fields and getters.
         */
        private List<AnswersBean> answers;

        public String getQuestion() {
            return question;
        }

        public String getGender() {
            return gender;
        }

        public String getPictureIcon() {
            return pictureIcon;
        }

        public String getTargetGender() {
            return targetGender;
        }

        public String getTargetPictureIcon() {
            return targetPictureIcon;
        }

        public String getSelectedAnswerId() {
            return selectedAnswerId;
        }

        public String getMySelectedAnswerId() {
            return mySelectedAnswerId;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        /**
         * Same shape as the package-level AnswersBean but a separate type, so one can't be
         * assigned to the other.
         */
        public static class AnswersBean implements Serializable {
            private String answer_id;
            private String text;

            public String getAnswer_id() {
                return answer_id;
            }

            public String getText() {
                return text;
            }
        }
    }

    public static class ProfileInfo implements Serializable {
        private UserProfileItemBean me;
        private UserProfileItemBean target;

        public UserProfileItemBean getMe() {
            return me;
        }

        public UserProfileItemBean getTarget() {
            return target;
        }
    }
}
