package com.calsalio.frescosupport;

public final class R {

    public static final class attr {

        /**
         * fadeDuration 动画时间
         */
        public static final int fadeDuration = 2130772092;

        /**
         * placeholderImage　默认占位
         */
        public static final int placeholderImage = 2130772094;

        /**
         * placeholderImageScaleType　占位图缩放类型
         */
        public static final int placeholderImageScaleType = 2130772095;

        /**
         * actualImageScaleType　真实图片缩放类型
         */
        public static final int actualImageScaleType = 2130772103;

        /**
         * roundedCornerRadius 圆角半径，roundTopLeft 等指定各个角是否使用圆角
         */
        public static final int roundedCornerRadius = 2130772108;
        public static final int roundTopLeft = 2130772109;
        public static final int roundTopRight = 2130772110;
        public static final int roundAsCircle = 2130772107;

        public static final int backgroundImage = 2130772104;
        public static final int failureImage = 2130772098;
        public static final int failureImageScaleType = 2130772099;
        public static final int overlayImage = 2130772105;
        public static final int pressedStateOverlayImage = 2130772106;
        public static final int progressBarAutoRotateInterval = 2130772102;
        public static final int progressBarImage = 2130772100;
        public static final int progressBarImageScaleType = 2130772101;
        public static final int retryImage = 2130772096;
        public static final int retryImageScaleType = 2130772097;
        public static final int viewAspectRatio = 2130772093;
        public static final int roundBottomLeft = 2130772112;
        public static final int roundBottomRight = 2130772111;
        public static final int roundWithOverlayColor = 2130772113;
        public static final int roundingBorderColor = 2130772115;
        public static final int roundingBorderPadding = 2130772116;
        public static final int roundingBorderWidth = 2130772114;
    }

    public static final class id {
        public static final int center = 2131623989;
        public static final int centerCrop = 2131623990;
        public static final int centerInside = 2131623991;
        public static final int fitCenter = 2131623992;
        public static final int fitEnd = 2131623993;
        public static final int fitStart = 2131623994;
        public static final int fitXY = 2131623995;
        public static final int focusCrop = 2131623996;
        public static final int none = 2131623974;
    }


    public static final class string {
        public static final int app_name = 2131165198;
    }

    public static final class style {

        public final static int AppBaseTheme = 0x7f0a0003;
        public final static int AppTheme = 0x7f0a0034;
    }

    public final static class styleable {

        public final static int[] GenericDraweeView = {
                2130772092,
                2130772093,
                2130772094,
                2130772095,
                2130772096,
                2130772097,
                2130772098,
                2130772099,
                2130772100,
                2130772101,
                2130772102,
                2130772103,
                2130772104,
                2130772105,
                2130772106,
                2130772107,
                2130772108,
                2130772109,
                2130772110,
                2130772111,
                2130772112,
                2130772113,
                2130772114,
                2130772115,
                2130772116
        };

        /**
         * fadeDuration 动画时间
         */
        public final static int GenericDraweeView_fadeDuration = 0x00000000;

        /**
         * viewAspectRatio Drawee的长宽比
         */
        public final static int GenericDraweeView_viewAspectRatio = 0x00000001;

        /**
         * placeholderImage　默认占位
         */
        public final static int GenericDraweeView_placeholderImage = 0x00000002;

        /**
         * placeholderImageScaleType　占位图缩放类型
         */
        public final static int GenericDraweeView_placeholderImageScaleType = 0x00000003;

        // 重试图片及其缩放类型
        public final static int GenericDraweeView_retryImage = 0x00000004;
        public final static int GenericDraweeView_retryImageScaleType = 0x00000005;
        public final static int GenericDraweeView_failureImage = 0x00000006;
        public final static int GenericDraweeView_failureImageScaleType = 0x00000007;
        public final static int GenericDraweeView_progressBarImage = 0x00000008;
        public final static int GenericDraweeView_progressBarImageScaleType = 0x00000009;

        // 进度条间隔时间
        public final static int GenericDraweeView_progressBarAutoRotateInterval = 0x0000000a;

        /**
         * actualImageScaleType　真实图片缩放类型
         */
        public final static int GenericDraweeView_actualImageScaleType = 0x0000000b;
        public final static int GenericDraweeView_backgroundImage = 0x0000000c;
        public final static int GenericDraweeView_overlayImage = 0x0000000d;
        public final static int GenericDraweeView_pressedStateOverlayImage = 0x0000000e;

        // 设置是否为环形，设置显示图片的形状
        public final static int GenericDraweeView_roundAsCircle = 0x0000000f;

        /**
         * roundedCornerRadius 圆角半径，roundTopLeft 等指定各个角是否使用圆角
         */
        public final static int GenericDraweeView_roundedCornerRadius = 0x00000010;
        public final static int GenericDraweeView_roundTopLeft = 0x00000011;
        public final static int GenericDraweeView_roundTopRight = 0x00000012;

        public final static int GenericDraweeView_roundBottomRight = 0x00000013;
        public final static int GenericDraweeView_roundBottomLeft = 0x00000014;
        public final static int GenericDraweeView_roundWithOverlayColor = 0x00000015;
        public final static int GenericDraweeView_roundingBorderWidth = 0x00000016;
        public final static int GenericDraweeView_roundingBorderColor = 0x00000017;
        public final static int GenericDraweeView_roundingBorderPadding = 0x00000018;
    }

}
