/*
 * Holds a quiz question with its type, title, analysis text and list of options. Each option says
 * whether it is a right answer and carries a mark flag, the only value here that can change.
 */
package com.calsalio.cbeauty.model.news;

import java.util.List;

/** The beauty quiz question of the day. */
public class ChallengeModel {
    private int questionType;
    private String questionTitle;
    private String questionAnalysis;
    private List<BeautyChallengeOptionsBean> beautyChallengeOptions;

    public int getQuestionType() { return questionType; }
    public String getQuestionTitle() { return questionTitle; }
    public String getQuestionAnalysis() { return questionAnalysis; }
    /**
     * Returns the field itself, which is null when no options were filled, so callers should check
     * before iterating.
     */
    public List<BeautyChallengeOptionsBean> getBeautyChallengeOptions() { return beautyChallengeOptions; }

    public static class BeautyChallengeOptionsBean {
        private String title;
        private String imageUrl;
        private boolean answer;
        /**
         * False in a new option until setMark changes it.
         */
        private boolean mark;

        public String getTitle() { return title; }
        public String getImageUrl() { return imageUrl; }
        public boolean isAnswer() { return answer; }
        public boolean isMark() { return mark; }
        public void setMark(boolean mark) { this.mark = mark; }
    }
}
