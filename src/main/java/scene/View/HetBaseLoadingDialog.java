/*
 * Dialog subclass that only passes the context and theme to Dialog.
 */
package scene.View;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框基类
 */
public class HetBaseLoadingDialog extends Dialog {

    public HetBaseLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
