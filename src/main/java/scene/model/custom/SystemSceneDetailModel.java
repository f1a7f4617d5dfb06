/*
 * Holds one sub-scene as plain data: a sub-scene index and a logical expression, both kept as
 * unparsed strings, plus a list of condition instances and a list of actions. Each accessor only
 * reads or assigns a field with no checks. Because the class is Serializable, it can be written
 * out whole as long as the elements held in its two lists can be serialized too.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

public class SystemSceneDetailModel implements Serializable {
    private String subSceneIndex;
    private String logicalExpression;
    private List<SystemSceneDetailConditionModel> conditionInstances;
    private List<SystemSceneDetaiActionModel> actionses;

    public String getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(String subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getLogicalExpression() {
        return logicalExpression;
    }

    public void setLogicalExpression(String logicalExpression) {
        this.logicalExpression = logicalExpression;
    }

    public List<SystemSceneDetailConditionModel> getConditionInstances() {
        return conditionInstances;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through the
     * getter. Null is accepted, and toString then prints conditionInstances=null.
     */
    public void setConditionInstances(List<SystemSceneDetailConditionModel> conditionInstances) {
        this.conditionInstances = conditionInstances;
    }

    public List<SystemSceneDetaiActionModel> getActionses() {
        return actionses;
    }

    public void setActionses(List<SystemSceneDetaiActionModel> actionses) {
        this.actionses = actionses;
    }

    @Override
    public String toString() {
        return "SystemSceneDetailModel{" +
                "subSceneIndex='" + subSceneIndex + '\'' +
                ", logicalExpression='" + logicalExpression + '\'' +
                ", conditionInstances=" + conditionInstances +
                ", actionses=" + actionses +
                '}';
    }
}
