package com.calsalio.cbeauty.activity.question;

import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;

import java.io.Serializable;
import java.util.List;

/**
 * Receives the list of question types and fills the start screen from it.
 */
class QuestionStartActivity$2 implements ICallback {
    final QuestionStartActivity activity;

    QuestionStartActivity$2(QuestionStartActivity questionstartactivity) {
        activity = questionstartactivity;
    }

    @Override
    public void onFailure(int i, String s, int j) {
        LogUtils.i((new StringBuilder()).append("onFailure------>").append(s).toString());
        activity.emptyView.showError();
    }

    @Override
    public void onSuccess(Object obj, int i) {
        showQuestions((List) obj, i);
    }

    public void showQuestions(List<QuestionModel> list, int i) {
        LogUtils.i((new StringBuilder()).append("list------>").append(list).toString());
        // A null or empty list counts as no data and shows the empty view rather than an error.
        if (list != null && !list.isEmpty()) {
            activity.emptyView.showContent();
            ACache acache = ACache.get(activity.mContext, "cbeauty");
            QuestionModel questionmodel;
            // Only when no type was requested is the full list cached under "question_des_list",
            // replacing any earlier copy; a requested type clears that entry instead.
            if (activity.typeId == -1) {
                questionmodel = list.get(0);
                // Writing typeId back here makes openDetails send a real id instead of -1.
                activity.typeId = list.get(0).getTypeId();
                if (acache.getAsObject("question_des_list") != null) {
                    acache.remove("question_des_list");
                }
                acache.put("question_des_list", (Serializable) list);
            } else {
                questionmodel = activity.findModelByType(list, activity.typeId);
                acache.remove("question_des_list");
            }
            activity.nameView.setText(questionmodel.getName());
            activity.descView.setText(questionmodel.getDescs());
        } else {
            activity.emptyView.showEmpty();
        }
    }
}
