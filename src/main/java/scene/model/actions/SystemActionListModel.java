package scene.model.actions;

/**
 * 系统场景的动作列表项
 */
public class SystemActionListModel {
}
