package com.king.view.slidebar;

public final class R {

    public static final class attr {
        public static final int slideBar_backgroundColor = 0x7f0402b8;
        public static final int slideBar_chooseBackgroundColor = 0x7f0402b9;
        public static final int slideBar_chooseTextColor = 0x7f0402ba;
        public static final int slideBar_style = 0x7f0402bb;

        private attr() {}
    }

    public static final class id {
        public static final int circle = 0x7f090060;
        public static final int default_ = 0x7f090081;
        public static final int none = 0x7f090120;
        public static final int stretch = 0x7f0901aa;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f001e;

        private string() {}
    }

    public static final class styleable {
        public static final int[] SlideBar = {0x01010095, 0x01010098, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba, 0x7f0402bb};
        public static final int SlideBar_android_textColor = 1;
        public static final int SlideBar_android_textSize = 0;
        public static final int SlideBar_slideBar_backgroundColor = 2;
        public static final int SlideBar_slideBar_chooseBackgroundColor = 3;
        public static final int SlideBar_slideBar_chooseTextColor = 4;
        public static final int SlideBar_slideBar_style = 5;

        private styleable() {}
    }

    private R() {}

}
