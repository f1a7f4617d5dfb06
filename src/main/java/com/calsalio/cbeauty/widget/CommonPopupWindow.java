/*
 * Builds and shows a PopupWindow next to an anchor view, placing it left of, above, right of or
 * below the anchor, with optional pixel offsets. The Builder collects settings through chained
 * setters. Each show call creates a new popup from those settings and dims the host Activity
 * window to half opacity. A dismiss listener restores full opacity when the popup closes. The
 * Builder keeps the last popup it showed, so dismiss can close it.
 */
package com.calsalio.cbeauty.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ViewUtil;

/**
 * 通用pop window
 */

public class CommonPopupWindow extends PopupWindow {

    public CommonPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public static class Builder {

        /**
         * Placement codes for setPosition; any other value falls back to the below-anchor
         * drop-down.
         */
        public static final int POSITION_LEFT = 0x001;
        public static final int POSITION_ABOVE = 0x002;
        public static final int POSITION_RIGHT = 0x003;
        public static final int POSITION_BELOW = 0x004;

        /**
         * Must be an Activity, because setBackgroundAlpha casts it to reach the window.
         */
        private Context context;
        private View contentView;
        /**
         * False gives WRAP_CONTENT for that dimension and true gives MATCH_PARENT.
         */
        private boolean matchWidth = false;
        private boolean matchHeight = false;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private Drawable background;
        /**
         * Stays 0 unless set, which PopupWindow treats as no animation.
         */
        private int animationStyle;

        /**
         * Holds only the most recent popup from show, so earlier ones can no longer be closed
         * through dismiss.
         */
        private CommonPopupWindow popupWindow;

        private int position = POSITION_BELOW;

        private int offsetX = 0, offsetY = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setMatchWidth(boolean matchWidth) {
            this.matchWidth = matchWidth;
            return this;
        }

        public Builder setMatchHeight(boolean matchHeight) {
            this.matchHeight = matchHeight;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }


        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        public void show(View parentView) {
            // Without a content view, nothing is shown and the background is not dimmed.
            if (contentView != null) {
                popupWindow = new CommonPopupWindow(contentView, matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
                popupWindow.setAnimationStyle(animationStyle);
                popupWindow.setOutsideTouchable(outsideTouchable);
                if (background != null) {
                    popupWindow.setBackgroundDrawable(background);
                } else {
                    // Falls back to a transparent background when none was given.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Dims the whole Activity window; PopupDismissListener sets it back to 1 when the
                // popup closes.
                setBackgroundAlpha(0.5f);
                //添加pop窗口关闭事件  
                popupWindow.setOnDismissListener(new PopupDismissListener());
                // The measured width and height read below are used for the left and above
                // positions, which must shift the popup by its own size.
                ViewUtil.measureView(contentView);
                int[] location = new int[2];
                // The anchor's top-left corner in screen coordinates, which showAtLocation with
                // gravity 0 takes as absolute x and y.
                parentView.getLocationOnScreen(location);
                LogUtils.i("CommonPopupWindow:" + "X:" + location[0] + "Y:" + location[1] + "Height:" + contentView.getMeasuredHeight() + "Width:" + contentView.getMeasuredWidth());
                switch (this.position) {
                    default:
                        popupWindow.showAsDropDown(parentView, offsetX, offsetY);
                        break;
                    case POSITION_LEFT:
                        // The popup's right edge meets the anchor's left edge: anchor x 100 with
                        // content width 80 gives x 20, top aligned with the anchor.
                        popupWindow.showAtLocation(parentView, 0, location[0] - contentView.getMeasuredWidth() + offsetX, location[1] + offsetY);
                        break;
                    case POSITION_ABOVE:
                        // The popup's bottom edge meets the anchor's top: anchor y 300 with
                        // content height 120 gives y 180.
                        popupWindow.showAtLocation(parentView, 0, location[0] + offsetX, location[1] - contentView.getMeasuredHeight() + offsetY);
                        break;
                    case POSITION_RIGHT:
                        // The popup's left edge meets the anchor's right edge: anchor x 100 and
                        // anchor width 50 give x 150.
                        popupWindow.showAtLocation(parentView, 0, location[0] + parentView.getWidth() + offsetX, location[1] + offsetY);
                        break;
                    case POSITION_BELOW:
                        popupWindow.showAsDropDown(parentView, offsetX, offsetY);
                        break;

                }
            }
        }

        /**
         * 设置添加屏幕的背景透明度
         *
         * @param bgAlpha
         */
        private void setBackgroundAlpha(float bgAlpha) {
            // Changes the host Activity window's own alpha, not the popup's, so everything behind
            // the popup fades.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0     
            ((Activity) context).getWindow().setAttributes(lp);
        }

        /**
         * An inner class, so it can reach the Builder's context when restoring opacity.
         */
        class PopupDismissListener implements PopupWindow.OnDismissListener {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        }
    }

}
