/*
 * Carries the text and buttons of a dialog to whichever screen receives the event: the sender sets
 * title, message and listeners, and the receiver reads them to build the dialog. Only the positive
 * button text is needed up front; everything else stays null until set.
 */
package com.calsalio.common.event;

import android.content.DialogInterface;

/**
 * Asks the screen in front to show a confirm dialog (posted from a service).
 */
public class PromptDialogEvent extends BaseEvent {
    private String title;
    private String msg;
    private String positiveInfo;
    /**
     * True unless changed, so by default the dialog can be dismissed without choosing a button.
     */
    private boolean cancelable = true;
    private DialogInterface.OnClickListener onPositiveListener;
    /**
     * Either listener may be null when the sender needs no action on that button.
     */
    private DialogInterface.OnClickListener onCancelListener;

    public PromptDialogEvent(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPositiveInfo() {
        return positiveInfo;
    }

    public void setPositiveInfo(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
}
