/*
 * Serializable holder for one entry of a scene's actions array: an actions id plus its list of
 * ActionsItemsModel items, exposed through plain getters and setters.
 */
package scene.model.actions;

import java.io.Serializable;
import java.util.List;

/**
 * 场景中actions数组对应的model
 * 
 * 
 */
public class ActionsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String actionsId;
	private List<ActionsItemsModel> actionsItems;

	public String getActionsId() {
		return actionsId;
	}

	public void setActionsId(String actionsId) {
		this.actionsId = actionsId;
	}

	public List<ActionsItemsModel> getActionsItems() {
		return actionsItems;
	}

	public void setActionsItems(List<ActionsItemsModel> actionsItems) {
		this.actionsItems = actionsItems;
	}

}
