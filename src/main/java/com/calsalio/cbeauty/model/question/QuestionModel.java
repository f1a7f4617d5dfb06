/*
 * Holds one questionnaire type: its name and description, a result id and result text, a list of
 * ListBean entries (did and dname), and the questions. Each question has a qid, a subject and
 * options made of name and value pairs. Every nested class is Serializable too, because
 * serializing the model walks all of its fields, and any element that is not serializable would
 * throw NotSerializableException.
 */
package com.calsalio.cbeauty.model.question;

import java.io.Serializable;
import java.util.List;

/** The skin questionnaire: a question type, its questions and options, and its results. */
public class QuestionModel implements Serializable {
    private int typeId;
    private int did;
    private String name;
    private String descs;
    private int resultId;
    private String results;
    private List<ListBean> list;
    private List<QuestionsBean> questions;

    public QuestionModel() {
    }

    /**
     * Only name and descs are filled; both lists stay null, so callers must check them before
     * iterating.
     */
    public QuestionModel(String name, String descs) {
        this.name = name;
        this.descs = descs;
    }

    public int getTypeId() { return typeId; }
    public int getDid() { return did; }
    public String getName() { return name; }
    public String getDescs() { return descs; }
    public int getResultId() { return resultId; }
    /**
     * The one setter, so the result id can be set after the model has been filled.
     */
    public void setResultId(int resultId) { this.resultId = resultId; }
    public String getResults() { return results; }
    public List<ListBean> getList() { return list; }
    public List<QuestionsBean> getQuestions() { return questions; }

    public static class ListBean implements Serializable {
        private int did;
        private String dname;

        public int getDid() { return did; }
        public String getDname() { return dname; }
    }

    public static class QuestionsBean implements Serializable {
        private String qid;
        private String subject;
        private List<OptionsBean> options;

        public String getQid() { return qid; }
        public String getSubject() { return subject; }
        public List<OptionsBean> getOptions() { return options; }

        public static class OptionsBean implements Serializable {
            private String name;
            private String value;

            public String getName() { return name; }
            public String getValue() { return value; }
        }
    }
}
