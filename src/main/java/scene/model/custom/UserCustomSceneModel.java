/*
 * Holds a user-built sub-scene with the same shape as SystemSceneDetailModel: an index and a
 * logical expression as strings, plus lists of UserSubConditionsModel and UserSubActionsModel.
 * Accessors only read or assign fields. Serializing it also reaches the nested condition and
 * action models, which are Serializable themselves.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

public class UserCustomSceneModel implements Serializable {
    private String subSceneIndex;
    private String logicalExpression;
    private List<UserSubConditionsModel> userSubConditions;
    private List<UserSubActionsModel> userSubActions;

    public String getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(String subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    /**
     * These accessor names carry an m prefix and a List or Model suffix that the fields lack. Code
     * that maps by accessor name and code that maps by field name therefore see different property
     * names.
     */
    public List<UserSubConditionsModel> getmUserSubConditionsList() {
        return userSubConditions;
    }

    public void setmUserSubConditionsList(List<UserSubConditionsModel> mUserSubConditionsList) {
        this.userSubConditions = mUserSubConditionsList;
    }

    public List<UserSubActionsModel> getmUserSubActionsModel() {
        return userSubActions;
    }

    public void setmUserSubActionsModel(List<UserSubActionsModel> mUserSubActionsModel) {
        this.userSubActions = mUserSubActionsModel;
    }

    public String getLogicalExpression() {
        return logicalExpression;
    }

    public void setLogicalExpression(String logicalExpression) {
        this.logicalExpression = logicalExpression;
    }

    @Override
    public String toString() {
        return "UserCustomSceneModel{" +
                "subSceneIndex='" + subSceneIndex + '\'' +
                ", logicalExpression='" + logicalExpression + '\'' +
                ", userSubConditions=" + userSubConditions +
                ", userSubActions=" + userSubActions +
                '}';
    }
}
