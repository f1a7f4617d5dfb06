/*
 * Serializable placeholder with no fields, only a fixed serialVersionUID.
 */
package scene.model.actions;

import java.io.Serializable;

/**
 * actions 数组中的一项
 */
public class ActionsItemsModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
