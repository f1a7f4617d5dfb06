package scene.model.actions;

/**
 * 用户场景的动作列表项
 */
public class UserActionListModel {
}
