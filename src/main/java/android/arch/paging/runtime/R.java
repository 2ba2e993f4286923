package android.arch.paging.runtime;

public final class R {
    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] FontFamily = new int[]{2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761};
        public static final int[] FontFamilyFont = new int[]{2130968754, 2130968762, 2130968763};
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968796, 2130968920, 2130968943, 2130968949};
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820844;
        public static final int TextAppearance_Compat_Notification_Info = 2131820845;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820847;
        public static final int TextAppearance_Compat_Notification_Time = 2131820850;
        public static final int TextAppearance_Compat_Notification_Title = 2131820852;
        public static final int Widget_Compat_NotificationActionContainer = 2131820972;
        public static final int Widget_Compat_NotificationActionText = 2131820973;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755126;
    }

    public static final class layout {
        public static final int notification_action = 2131492934;
        public static final int notification_action_tombstone = 2131492935;
        public static final int notification_template_custom_big = 2131492942;
        public static final int notification_template_icon_group = 2131492943;
        public static final int notification_template_part_chronometer = 2131492947;
        public static final int notification_template_part_time = 2131492948;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427340;
    }

    public static final class id {
        public static final int action_container = 2131361809;
        public static final int action_divider = 2131361811;
        public static final int action_image = 2131361812;
        public static final int action_text = 2131361818;
        public static final int actions = 2131361819;
        public static final int async = 2131361830;
        public static final int blocking = 2131361834;
        public static final int chronometer = 2131361858;
        public static final int forever = 2131361923;
        public static final int icon = 2131361931;
        public static final int icon_group = 2131361933;
        public static final int info = 2131361940;
        public static final int italic = 2131361941;
        public static final int item_touch_helper_previous_elevation = 2131361942;
        public static final int line1 = 2131361956;
        public static final int line3 = 2131361957;
        public static final int normal = 2131361983;
        public static final int notification_background = 2131361984;
        public static final int notification_main_column = 2131361985;
        public static final int notification_main_column_container = 2131361986;
        public static final int right_icon = 2131362002;
        public static final int right_side = 2131362003;
        public static final int text = 2131362070;
        public static final int text2 = 2131362071;
        public static final int time = 2131362080;
        public static final int title = 2131362081;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230887;
        public static final int notification_bg = 2131230888;
        public static final int notification_bg_low = 2131230889;
        public static final int notification_bg_low_normal = 2131230890;
        public static final int notification_bg_low_pressed = 2131230891;
        public static final int notification_bg_normal = 2131230892;
        public static final int notification_bg_normal_pressed = 2131230893;
        public static final int notification_icon_background = 2131230894;
        public static final int notification_template_icon_bg = 2131230895;
        public static final int notification_template_icon_low_bg = 2131230896;
        public static final int notification_tile_bg = 2131230897;
        public static final int notify_panel_notification_icon_bg = 2131230898;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165275;
        public static final int compat_button_inset_vertical_material = 2131165276;
        public static final int compat_button_padding_horizontal_material = 2131165277;
        public static final int compat_button_padding_vertical_material = 2131165278;
        public static final int compat_control_corner_material = 2131165279;
        public static final int fastscroll_default_thickness = 2131165321;
        public static final int fastscroll_margin = 2131165322;
        public static final int fastscroll_minimum_range = 2131165323;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165331;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165332;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165333;
        public static final int notification_action_icon_size = 2131165336;
        public static final int notification_action_text_size = 2131165337;
        public static final int notification_big_circle_margin = 2131165338;
        public static final int notification_content_margin_start = 2131165339;
        public static final int notification_large_icon_height = 2131165340;
        public static final int notification_large_icon_width = 2131165341;
        public static final int notification_main_column_padding_top = 2131165342;
        public static final int notification_media_narrow_margin = 2131165343;
        public static final int notification_right_icon_size = 2131165344;
        public static final int notification_right_side_padding_top = 2131165345;
        public static final int notification_small_icon_background_padding = 2131165346;
        public static final int notification_small_icon_size_as_large = 2131165347;
        public static final int notification_subtext_size = 2131165348;
        public static final int notification_top_pad = 2131165349;
        public static final int notification_top_pad_large_text = 2131165350;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099770;
        public static final int notification_icon_bg_color = 2131099771;
        public static final int ripple_material_light = 2131099787;
        public static final int secondary_text_default_material_light = 2131099789;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130968749;
        public static final int fastScrollHorizontalThumbDrawable = 2130968750;
        public static final int fastScrollHorizontalTrackDrawable = 2130968751;
        public static final int fastScrollVerticalThumbDrawable = 2130968752;
        public static final int fastScrollVerticalTrackDrawable = 2130968753;
        public static final int font = 2130968754;
        public static final int fontProviderAuthority = 2130968756;
        public static final int fontProviderCerts = 2130968757;
        public static final int fontProviderFetchStrategy = 2130968758;
        public static final int fontProviderFetchTimeout = 2130968759;
        public static final int fontProviderPackage = 2130968760;
        public static final int fontProviderQuery = 2130968761;
        public static final int fontStyle = 2130968762;
        public static final int fontWeight = 2130968763;
        public static final int layoutManager = 2130968796;
        public static final int reverseLayout = 2130968920;
        public static final int spanCount = 2130968943;
        public static final int stackFromEnd = 2130968949;
    }
}
