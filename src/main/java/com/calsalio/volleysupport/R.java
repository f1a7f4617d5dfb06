package com.calsalio.volleysupport;

public final class R {

    public static final class string {
        public static final int app_name = 2131165198;
        public static final int action_settings = 2131165197;
        public static final int hello_world = 2131165201;
        public static final int title_activity_main = 2131166000;
    }

    public static final class style {
        public static final int AppTheme = 2131361844;
        public static final int AppBaseTheme = 2131361795;
    }

    public static final class layout {
        public static final int activity_main = 2130968652;
    }

    public static final class menu {
        public static final int main = 2131689472;
    }

    public static final class id {
        public static final int action_settings = 2131625200;
    }

    public static final class dimen {
        public static final int activity_vertical_margin = 2131296327;
        public static final int activity_horizontal_margin = 2131296271;
    }
}
