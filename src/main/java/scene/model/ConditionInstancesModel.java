/*
 * Plain serializable data holder for one condition instance: an operator code, a unit code, a
 * condition value kept as text, an attribute name and a user-defined option name. Each value is
 * read and written through its own getter and setter, with no checks or conversion.
 */
package scene.model;

import java.io.Serializable;

/**
 * 场景的条件数组中conditionInstances的model
 * 
 * 
 */
public class ConditionInstancesModel implements Serializable{
	/**
	 * Fixed version id, so Java deserialization keeps accepting stored instances after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String operatorCode;
	private String unitCode;
	/**
	 * Held as text, not a number; nothing here parses or validates it.
	 */
	private String conditionValueStr;
	/**
	 * 属性名称(室外温度...)
	 */
	private String conditionName;

	/**
	 * 设备功能参数用户定制名称
	 */
	private String conditionOptionName;
	

	public String getConditionOptionName() {
		return conditionOptionName;
	}

	public void setConditionOptionName(String conditionOptionName) {
		this.conditionOptionName = conditionOptionName;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public String getConditionValueStr() {
		return conditionValueStr;
	}

	public void setConditionValueStr(String conditionValueStr) {
		this.conditionValueStr = conditionValueStr;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

}
