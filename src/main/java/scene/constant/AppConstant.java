/*
 * Holds two string constants, each noted as a first-visit marker for a scene screen.
 */
package scene.constant;

public class AppConstant {

    public static final String firstToSceneDetailActivity = "firsttoscenedetailactivity"; // 首次进入场景详情页面
    public static final String firstToSceneDiyConditionActivity = "firsttoscenediyconditionactivity"; // 首次进入场景自定义条件页面
}
