/*
 * Describes one condition as an id, a name and a paramStyleId string, together with the list of
 * conditionValuesModel options it offers. Accessors only read or assign, and the list is kept by
 * reference. The class is Serializable, and so are its list elements.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

public class conditionDetailModel implements Serializable {
    private String conditionId;
    private String conditionName;
    private String paramStyleId;
    /**
     * May be null or empty. toString then prints conditionValues=null, or conditionValues=[] for
     * an empty ArrayList.
     */
    private List<conditionValuesModel> conditionValues;

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getParamStyleId() {
        return paramStyleId;
    }

    public void setParamStyleId(String paramStyleId) {
        this.paramStyleId = paramStyleId;
    }

    public List<conditionValuesModel> getConditionValues() {
        return conditionValues;
    }

    public void setConditionValues(List<conditionValuesModel> conditionValues) {
        this.conditionValues = conditionValues;
    }

    @Override
    public String toString() {
        return "conditionDetailModel{" +
                "conditionId='" + conditionId + '\'' +
                ", conditionName='" + conditionName + '\'' +
                ", paramStyleId='" + paramStyleId + '\'' +
                ", conditionValues=" + conditionValues +
                '}';
    }
}
