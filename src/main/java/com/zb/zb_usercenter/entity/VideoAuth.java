package com.zb.zb_usercenter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The video answer check as the hosting app's server describes it (read with Gson): the question
 * set the user answers on video, one recording per question.
 */
public class VideoAuth {

    public static class VideoQuestion implements Serializable {
        private AuthenVideoSetBean authenVideoSet;

        public AuthenVideoSetBean getAuthenVideoSet() {
            return authenVideoSet;
        }

        public static class AuthenVideoSetBean implements Serializable {
            private List<QuestionSetListBean> questionSetList;

            public List<QuestionSetListBean> getQuestionSetList() {
                return questionSetList;
            }

            public static class QuestionSetListBean implements Serializable {
                private String questionDec;

                public String getQuestionDec() {
                    return questionDec;
                }
            }
        }
    }
}
