/*
 * Read-only pair of an icon URL and a title.
 */
package scene.model;

/**
 * 健康活动推荐项
 */
public class RunModel {
    private String iconUrl;
    private String title;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }
}
