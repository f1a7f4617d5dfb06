/*
 * Shows short toasts and a two-button confirmation dialog. showError, showPrompt and
 * showPromptDialog all pass through to showToast or showDialog. The dialog's cancel button
 * dismisses the dialog itself, while the confirm button only runs the caller's listener.
 */
package scene.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.R;

/**
 * 提示：toast 与确认对话框（确定按钮由调用者关闭对话框）
 */
public class PromptUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String msg) {
        // A null or empty msg is replaced by the scene_network_error string, so a failure callback
        // with no server text still shows something.
        showToast(context, TextUtils.isEmpty(msg) ? context.getString(R.string.scene_network_error) : msg);
    }

    public static void showPrompt(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showPromptDialog(Context context, String title, String message, String positiveText,
                                        DialogInterface.OnClickListener listener) {
        showDialog(context, title, message, positiveText, listener);
    }

    public static void showDialog(Context context, String title, String message, String positiveText,
                                  DialogInterface.OnClickListener listener) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null positiveText falls back to scene_ok; an empty string is kept as given. The
        // listener may be null, as the builder receives it unchanged.
        builder.setPositiveButton(positiveText != null ? positiveText : context.getString(R.string.scene_ok), listener);
        // Cancel always closes the dialog here, so callers only handle the positive button.
        builder.setNegativeButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
