/*
 * Serializable holder that pairs a relation string with a list of ConditionInstancesModel entries.
 */
package scene.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景的条件数组中的Model
 * 
 * 
 */
public class ConditionModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String conditionRelation;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through here; it stays null until set.
	 */
	private List<ConditionInstancesModel> conditionInstances;

	public String getConditionRelation() {
		return conditionRelation;
	}

	public void setConditionRelation(String conditionRelation) {
		this.conditionRelation = conditionRelation;
	}

	public List<ConditionInstancesModel> getConditionInstances() {
		return conditionInstances;
	}

	public void setConditionInstances(
			List<ConditionInstancesModel> conditionInstances) {
		this.conditionInstances = conditionInstances;
	}
	

}
