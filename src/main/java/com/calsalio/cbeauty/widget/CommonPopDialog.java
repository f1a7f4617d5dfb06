/*
 * Provides a BaseDialog subclass and a builder that creates it with the common dialog style, an
 * optional content view, and a centered window of a chosen size.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calsalio.cbeauty.R;
import com.calsalio.common.resource.widget.pop.BaseDialog;

/**
 * 通用弹窗
 */
public class CommonPopDialog extends BaseDialog{

    public CommonPopDialog(Context context) {
        super(context);
    }

    public CommonPopDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private View view;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setView(View view){
            this.view = view;
            return this;
        }


        /**
         * Full screen width, with the height fitted to the content.
         */
        public CommonPopDialog build(){
            return buildWithSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * width and height are ViewGroup.LayoutParams values such as MATCH_PARENT or sizes in
         * pixels, written into the window attributes. No view is attached when setView was never
         * called or was given null.
         */
        public CommonPopDialog buildWithSize(int width, int height){
            final CommonPopDialog dialog = new CommonPopDialog(this.context, R.style.common_dialog_style);
            if(this.view != null){
                dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(view);
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
            // Gravity CENTER places the window in the middle of the screen when it is smaller than
            // the screen.
            window.setGravity(Gravity.CENTER);
            return dialog;
        }

    }

}
