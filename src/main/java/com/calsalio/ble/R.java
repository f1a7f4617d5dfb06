package com.calsalio.ble;

/** aapt tools file to generate, do not modify. */
public final class R {
    public static final class string {
        public static final int app_name=0x7f07000e;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f0a0003;
        /** Application theme. */
        public static final int AppTheme=0x7f0a0034;
    }
}
