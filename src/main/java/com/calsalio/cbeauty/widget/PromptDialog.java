/*
 * Static helpers that show a CommPrompDialog with a message, a positive button and optionally a
 * title and a negative button. Each public method fixes a combination of the hasTitle,
 * hasNegativeButton and cancelable flags and delegates to showPromptDialog, which builds and shows
 * the dialog. One ICallback serves both buttons: the positive button reports success, the negative
 * one failure.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;

/**
 * 弹出提示的dialog
 */
public class PromptDialog {
    public static void showDialogCancelable(Context context, String title, String message
            , String negativeText, String positiveText
            , boolean is_cancelable, final ICallback<String> iCallback) {
        showPromptDialog(context, title, message, negativeText, positiveText, true, true, is_cancelable, iCallback);
    }

    public static void showDialog(Context context, String title, String message
            , String negativeText, String positiveText, final ICallback<String> iCallback) {
        showPromptDialog(context, title, message, negativeText, positiveText, true, true, true, iCallback);
    }

    public static void showMessageDialog(Context context, String message, String positiveText, final ICallback<String> iCallback) {
        // No title and no negative button; the dialog stays cancelable.
        showPromptDialog(context, null, message, null, positiveText, false, false, true, iCallback);
    }

    public static void showTitledDialog(Context context, String title, String message, String positiveText, final ICallback<String> iCallback) {
        showPromptDialog(context, title, message, null, positiveText, true, false, true, iCallback);
    }

    public static void showMessageDialogWithNegative(Context context, String message, String negativeText, String positiveText, final ICallback<String> iCallback) {
        showPromptDialog(context, null, message, negativeText, positiveText, false, true, true, iCallback);
    }

    /**
     * The show overloads only forward: without a title they give a message dialog with both
     * buttons; with a title, a titled one that is cancelable unless a flag is passed.
     */
    public static void show(Context context, String message, String negativeText, String positiveText, ICallback<String> iCallback) {
        showMessageDialogWithNegative(context, message, negativeText, positiveText, iCallback);
    }

    public static void show(Context context, String title, String message, String negativeText, String positiveText, ICallback<String> iCallback) {
        showDialog(context, title, message, negativeText, positiveText, iCallback);
    }

    public static void show(Context context, String title, String message, String negativeText, String positiveText, boolean cancelable, ICallback<String> iCallback) {
        showDialogCancelable(context, title, message, negativeText, positiveText, cancelable, iCallback);
    }

    private static void showPromptDialog(Context context, String title, String message
            , String negativeText, String positiveText
            , boolean hasTitle, boolean hasNegativeButton
            , boolean is_cancelable, final ICallback<String> iCallback) {
        final CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);

        // When hasTitle is false the title argument is ignored, and without a negative button
        // negativeText is ignored too.
        if (hasTitle) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new PromptDialogPositiveListener(iCallback));
        if (hasNegativeButton) {
            builder.setNegativeButton(negativeText, new PromptDialogNegativeListener(iCallback));
        }
        CommPrompDialog dialog = builder.create();
        // Only showDialogCancelable and the show overload that forwards to it let callers pass
        // false here.
        dialog.setCancelable(is_cancelable);
        dialog.show();
    }
}
