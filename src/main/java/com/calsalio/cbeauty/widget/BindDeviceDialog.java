/*
 * Shows a non-cancelable confirmation dialog with two buttons that either skip or start device
 * binding. Both buttons hide the dialog and, when requested, finish the hosting Activity. The
 * confirm button first calls DeviceBindManager.bindDevice, and its callback posts a
 * BindSuccessEvent on the default EventBus once binding reports success.
 */
package com.calsalio.cbeauty.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.model.event.BindSuccessEvent;
import com.calsalio.device.biz.bind.DeviceBindManager;

/**
 * Asks the user whether to bind a device.
 */
public class BindDeviceDialog {

    /**
     * Must be an Activity: the confirm handler always casts it, and the cancel handler casts it
     * when finishActivity is true.
     */
    Context context;

    public BindDeviceDialog(Context context) {
        this.context = context;
    }

    /**
     * When finishActivity is true, the host Activity is finished after either button is pressed.
     */
    public void showDialog(final boolean finishActivity) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.cb_dialog_bind_device, null);
        TextView cb_tv_no_bind_cancel, cb_tv_no_bind_sure;
        final com.calsalio.common.resource.widget.pop.BaseDialog dialog = new com.calsalio.common.resource.widget.pop.BaseDialog(this.context, R.style.common_dialog_style);
        dialog.setContentView(view);
        // Back presses and outside taps cannot close it, so one of the two buttons must be used.
        dialog.setCancelable(false);

        cb_tv_no_bind_cancel = (TextView) view.findViewById(R.id.cb_tv_no_bind_cancel);
        cb_tv_no_bind_sure = (TextView) view.findViewById(R.id.cb_tv_no_bind_sure);

        cb_tv_no_bind_cancel.setTextColor(context.getResources().getColorStateList(R.color.white__red_text_selector));
        cb_tv_no_bind_sure.setTextColor(context.getResources().getColorStateList(R.color.white__red_text_selector));

        view.findViewById(R.id.cb_tv_no_bind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                if (finishActivity) {
                    ((Activity) context).finish();
                }
            }
        });

        view.findViewById(R.id.cb_tv_no_bind_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The dialog is hidden and the Activity possibly finished as soon as this call
                    // returns, not when the callback fires.
                    DeviceBindManager.bindDevice((Activity) BindDeviceDialog.this.context, new com.calsalio.common.callback.ICallback() {
                        @Override
                        public void onSuccess(Object o, int i) {
                            de.greenrobot.event.EventBus.getDefault().post(new BindSuccessEvent());
                        }

                        @Override
                        public void onFailure(int i, String s, int i2) {

                        }
                    });
                } catch (Exception e) {
                    // A thrown exception is only printed, and the dialog still closes below.
                    e.printStackTrace();
                }
                dialog.hide();
                if (finishActivity) {
                    ((Activity) context).finish();
                }
            }
        });

        dialog.show();
    }
}
