package com.google.firebase.firebase_common;

public final class R {

    private R() {
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f010b;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f010d;
        public static final int TextAppearance_Compat_Notification = 0x7f0f010a;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0110;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0112;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0194;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f0195;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f010c;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f010e;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f010f;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f0111;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f0113;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 0x7f0e007b;
        public static final int status_bar_notification_info_overflow = 0x7f0e00d5;

        private string() {
        }
    }

    public static final class styleable {
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;

        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = {
                0x01010532,
                0x01010533,
                0x0101053f,
                0x0101056f,
                0x01010570,
                R.attr.font,
                R.attr.fontStyle,
                0x7f0300bb,
                R.attr.fontWeight,
                0x7f03018f
        };

        private styleable() {
        }
    }

    public static final class layout {
        public static final int notification_template_icon_group = 0x7f0b0067;
        public static final int notification_media_cancel_action = 0x7f0b0061;
        public static final int notification_action = 0x7f0b005e;
        public static final int notification_media_action = 0x7f0b0060;
        public static final int notification_template_big_media_narrow = 0x7f0b0064;
        public static final int notification_template_part_time = 0x7f0b006c;
        public static final int notification_template_big_media_custom = 0x7f0b0063;
        public static final int notification_template_lines_media = 0x7f0b0068;
        public static final int notification_template_media = 0x7f0b0069;
        public static final int notification_template_part_chronometer = 0x7f0b006b;
        public static final int notification_action_tombstone = 0x7f0b005f;
        public static final int notification_template_big_media = 0x7f0b0062;
        public static final int notification_template_media_custom = 0x7f0b006a;
        public static final int notification_template_custom_big = 0x7f0b0066;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0065;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f090009;
        public static final int cancel_button_image_alpha = 0x7f090002;
        public static final int google_play_services_version = 0x7f090005;

        private integer() {
        }
    }

    public static final class drawable {
        public static final int notification_template_icon_low_bg = 0x7f0701ce;
        public static final int notification_tile_bg = 0x7f0701cf;
        public static final int notify_panel_notification_icon_bg = 0x7f0701d0;
        public static final int notification_icon_background = 0x7f0701cc;
        public static final int notification_template_icon_bg = 0x7f0701cd;
        public static final int notification_bg_low = 0x7f0701c7;
        public static final int notification_bg_low_normal = 0x7f0701c8;
        public static final int notification_bg = 0x7f0701c6;
        public static final int notification_bg_normal_pressed = 0x7f0701cb;
        public static final int notification_bg_normal = 0x7f0701ca;
        public static final int notification_action_background = 0x7f0701c5;
        public static final int notification_bg_low_pressed = 0x7f0701c9;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int notification_top_pad_large_text = 0x7f060093;
        public static final int compat_button_padding_vertical_material = 0x7f06006c;
        public static final int notification_small_icon_background_padding = 0x7f06008f;
        public static final int notification_subtext_size = 0x7f060091;
        public static final int notification_right_icon_size = 0x7f06008d;
        public static final int compat_button_padding_horizontal_material = 0x7f06006b;
        public static final int notification_top_pad = 0x7f060092;
        public static final int notification_big_circle_margin = 0x7f060087;
        public static final int notification_action_text_size = 0x7f060086;
        public static final int notification_large_icon_height = 0x7f060089;
        public static final int compat_control_corner_material = 0x7f06006d;
        public static final int notification_large_icon_width = 0x7f06008a;
        public static final int notification_media_narrow_margin = 0x7f06008c;
        public static final int notification_main_column_padding_top = 0x7f06008b;
        public static final int notification_right_side_padding_top = 0x7f06008e;
        public static final int compat_button_inset_vertical_material = 0x7f06006a;
        public static final int compat_button_inset_horizontal_material = 0x7f060069;
        public static final int notification_small_icon_size_as_large = 0x7f060090;
        public static final int notification_action_icon_size = 0x7f060085;
        public static final int notification_content_margin_start = 0x7f060088;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f05006c;
        public static final int secondary_text_default_material_light = 0x7f050084;
        public static final int notification_material_background_media_default_color = 0x7f05006e;
        public static final int secondary_text_default_material_dark = 0x7f050083;
        public static final int notification_icon_bg_color = 0x7f05006d;
        public static final int primary_text_default_material_dark = 0x7f05007a;
        public static final int ripple_material_light = 0x7f050082;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 0x7f0300b2;
        public static final int fontProviderFetchStrategy = 0x7f0300b6;
        public static final int fontProviderFetchTimeout = 0x7f0300b7;
        public static final int fontStyle = 0x7f0300ba;
        public static final int fontProviderAuthority = 0x7f0300b4;
        public static final int fontProviderPackage = 0x7f0300b8;
        public static final int fontProviderCerts = 0x7f0300b5;
        public static final int fontWeight = 0x7f0300bc;
        public static final int fontProviderQuery = 0x7f0300b9;

        private attr() {
        }
    }

    public static final class id {
        public static final int blocking = 0x7f08004a;
        public static final int cancel_action = 0x7f08006b;
        public static final int icon = 0x7f0800e0;
        public static final int notification_background = 0x7f080153;
        public static final int action_image = 0x7f08001c;
        public static final int action_text = 0x7f080023;
        public static final int right_icon = 0x7f08017a;
        public static final int async = 0x7f080040;
        public static final int time = 0x7f0801e0;
        public static final int info = 0x7f0800f3;
        public static final int italic = 0x7f0800fb;
        public static final int title = 0x7f0801e1;
        public static final int text2 = 0x7f0801d3;
        public static final int notification_main_column_container = 0x7f080155;
        public static final int action_divider = 0x7f08001b;
        public static final int icon_group = 0x7f0800e1;
        public static final int text = 0x7f0801d0;
        public static final int chronometer = 0x7f080080;
        public static final int end_padder = 0x7f0800b5;
        public static final int notification_main_column = 0x7f080154;
        public static final int forever = 0x7f0800c6;
        public static final int line3 = 0x7f080102;
        public static final int line1 = 0x7f080101;
        public static final int media_actions = 0x7f080114;
        public static final int status_bar_latest_event_content = 0x7f0801bb;
        public static final int action_container = 0x7f080019;
        public static final int right_side = 0x7f08017b;
        public static final int actions = 0x7f080024;
        public static final int action0 = 0x7f080011;
        public static final int normal = 0x7f080152;

        private id() {
        }
    }


}
