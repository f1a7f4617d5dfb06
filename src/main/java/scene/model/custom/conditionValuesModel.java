/*
 * Holds one selectable value of a condition as three strings: a query parameter id, a display name
 * and the value itself. Its accessors only read or assign.
 */
package scene.model.custom;

import java.io.Serializable;

public class conditionValuesModel implements Serializable {
    private String queryParamId;
    private String conditionValueName;
    private String conditionValue;

    public String getQueryParamId() {
        return queryParamId;
    }

    public void setQueryParamId(String queryParamId) {
        this.queryParamId = queryParamId;
    }

    public String getConditionValueName() {
        return conditionValueName;
    }

    public void setConditionValueName(String conditionValueName) {
        this.conditionValueName = conditionValueName;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    /**
     * Also runs when a conditionDetailModel prints its list, because the list's toString calls
     * each element's toString. If only conditionValue is set, the output begins
     * queryParamId='null', conditionValueName='null'.
     */
    @Override
    public String toString() {
        return "conditionValuesModel{" +
                "queryParamId='" + queryParamId + '\'' +
                ", conditionValueName='" + conditionValueName + '\'' +
                ", conditionValue='" + conditionValue + '\'' +
                '}';
    }
}
