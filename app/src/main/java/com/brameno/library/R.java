package com.brameno.library;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int itb_bg = 2130968889;
        public static final int itb_bg_disabled = 2130968890;
        public static final int itb_bg_pressed = 2130968891;
        public static final int itb_icon = 2130968892;
        public static final int itb_icon_position = 2130968893;
        public static final int itb_icon_size = 2130968894;
        public static final int itb_icon_text_marggin = 2130968895;
        public static final int itb_padding = 2130968896;
        public static final int itb_radius = 2130968897;
        public static final int itb_text = 2130968898;
        public static final int itb_text_color = 2130968899;
        public static final int itb_text_size = 2130968900;
    }

    public static final class color {
        private color() {}

        public static final int default_bg = 2131099709;
        public static final int default_bg_disabled = 2131099710;
        public static final int default_bg_pressed = 2131099711;
        public static final int default_text_color = 2131099712;
    }

    public static final class dimen {
        private dimen() {}

        public static final int default_height = 2131165269;
        public static final int default_icon_height = 2131165270;
        public static final int default_icon_width = 2131165271;
        public static final int default_padding = 2131165272;
        public static final int default_radius = 2131165275;
        public static final int default_text_margin = 2131165276;
        public static final int default_text_size = 2131165277;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_vertical_align_bottom_white_48dp = 2131230871;
    }

    public static final class id {
        private id() {}

        public static final int area = 2131296313;
        public static final int bottom = 2131296325;
        public static final int button_text = 2131296338;
        public static final int icon = 2131296466;
        public static final int left = 2131296493;
        public static final int right = 2131296604;
        public static final int top = 2131296737;
    }

    public static final class layout {
        private layout() {}

        public static final int layout_image_text_button_bottom = 2131427398;
        public static final int layout_image_text_button_left = 2131427399;
        public static final int layout_image_text_button_right = 2131427400;
        public static final int layout_image_text_button_top = 2131427401;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131689502;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ImageTextButton = new int[] {
                2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900
        };
        public static final int ImageTextButton_itb_bg = 0;
        public static final int ImageTextButton_itb_bg_disabled = 1;
        public static final int ImageTextButton_itb_bg_pressed = 2;
        public static final int ImageTextButton_itb_icon = 3;
        public static final int ImageTextButton_itb_icon_position = 4;
        public static final int ImageTextButton_itb_icon_size = 5;
        public static final int ImageTextButton_itb_icon_text_marggin = 6;
        public static final int ImageTextButton_itb_padding = 7;
        public static final int ImageTextButton_itb_radius = 8;
        public static final int ImageTextButton_itb_text = 9;
        public static final int ImageTextButton_itb_text_color = 10;
        public static final int ImageTextButton_itb_text_size = 11;
    }
}
