package com.elmelia.ads.lw.preroll_player;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int font = 2130771987;
        public static final int fontProviderAuthority = 2130771988;
        public static final int fontProviderCerts = 2130771989;
        public static final int fontProviderFetchStrategy = 2130771990;
        public static final int fontProviderFetchTimeout = 2130771991;
        public static final int fontProviderPackage = 2130771992;
        public static final int fontProviderQuery = 2130771993;
        public static final int fontStyle = 2130771994;
        public static final int fontWeight = 2130771995;
        public static final int measureBasedOnAspectRatio = 2130772001;
        public static final int useDefaultControls = 2130772021;
        public static final int useTextureViewBacking = 2130772022;
        public static final int videoScale = 2130772027;
        public static final int videoViewApiImpl = 2130772028;
        public static final int videoViewApiImplLegacy = 2130772029;

        private attr() {
        }
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2130837504;

        private bool() {
        }
    }

    public static final class color {

        public static final int exomedia_default_controls_button_disabled = 2130903060;
        public static final int exomedia_default_controls_button_normal = 2130903061;
        public static final int exomedia_default_controls_button_pressed = 2130903062;
        public static final int exomedia_default_controls_button_selector = 2130903063;
        public static final int exomedia_default_controls_leanback_button_selector = 2130903064;
        public static final int notification_action_color_filter = 2130903065;
        public static final int notification_icon_bg_color = 2130903066;
        public static final int notification_material_background_media_default_color = 2130903067;
        public static final int primary_text_default_material_dark = 2130903068;
        public static final int ripple_material_light = 2130903069;
        public static final int secondary_text_default_material_dark = 2130903070;
        public static final int secondary_text_default_material_light = 2130903071;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2130968579;
        public static final int compat_button_inset_vertical_material = 2130968580;
        public static final int compat_button_padding_horizontal_material = 2130968581;
        public static final int compat_button_padding_vertical_material = 2130968582;
        public static final int compat_control_corner_material = 2130968583;
        public static final int exomedia_leanback_controls_bottom_margin = 2130968586;
        public static final int exomedia_leanback_controls_height = 2130968587;
        public static final int exomedia_leanback_controls_horizontal_margin = 2130968588;
        public static final int exomedia_leanback_ripple_selector_size = 2130968589;
        public static final int exomedia_min_button_height = 2130968590;
        public static final int notification_action_icon_size = 2130968591;
        public static final int notification_action_text_size = 2130968592;
        public static final int notification_big_circle_margin = 2130968593;
        public static final int notification_content_margin_start = 2130968594;
        public static final int notification_large_icon_height = 2130968595;
        public static final int notification_large_icon_width = 2130968596;
        public static final int notification_main_column_padding_top = 2130968597;
        public static final int notification_media_narrow_margin = 2130968598;
        public static final int notification_right_icon_size = 2130968599;
        public static final int notification_right_side_padding_top = 2130968600;
        public static final int notification_small_icon_background_padding = 2130968601;
        public static final int notification_small_icon_size_as_large = 2130968602;
        public static final int notification_subtext_size = 2130968603;
        public static final int notification_top_pad = 2130968604;
        public static final int notification_top_pad_large_text = 2130968605;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int exomedia_default_controls_interactive_background = 2131034183;
        public static final int exomedia_default_controls_text_background = 2131034184;
        public static final int exomedia_ic_fast_forward_white = 2131034185;
        public static final int exomedia_ic_pause_white = 2131034186;
        public static final int exomedia_ic_play_arrow_white = 2131034187;
        public static final int exomedia_ic_rewind_white = 2131034188;
        public static final int exomedia_ic_skip_next_white = 2131034189;
        public static final int exomedia_ic_skip_previous_white = 2131034190;
        public static final int exomedia_leanback_ripple_selector = 2131034191;
        public static final int notification_action_background = 2131034194;
        public static final int notification_bg = 2131034195;
        public static final int notification_bg_low = 2131034196;
        public static final int notification_bg_low_normal = 2131034197;
        public static final int notification_bg_low_pressed = 2131034198;
        public static final int notification_bg_normal = 2131034199;
        public static final int notification_bg_normal_pressed = 2131034200;
        public static final int notification_icon_background = 2131034201;
        public static final int notification_template_icon_bg = 2131034202;
        public static final int notification_template_icon_low_bg = 2131034203;
        public static final int notification_tile_bg = 2131034204;
        public static final int notify_panel_notification_icon_bg = 2131034205;
        public static final int elmelia_ic_enter_fullscreen_white = 2131034206;
        public static final int elmelia_ic_exit_fullscreen_white = 2131034207;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action0 = 2131099650;
        public static final int action_container = 2131099651;
        public static final int action_divider = 2131099652;
        public static final int action_image = 2131099653;
        public static final int action_text = 2131099654;
        public static final int actions = 2131099655;
        public static final int async = 2131099668;
        public static final int blocking = 2131099670;
        public static final int cancel_action = 2131099671;
        public static final int center = 2131099672;
        public static final int centerCrop = 2131099673;
        public static final int centerInside = 2131099674;
        public static final int chronometer = 2131099675;
        public static final int end_padder = 2131099677;
        public static final int exomedia_controls_current_time = 2131099699;
        public static final int exomedia_controls_description = 2131099700;
        public static final int exomedia_controls_end_time = 2131099701;
        public static final int exomedia_controls_extra_container = 2131099702;
        public static final int exomedia_controls_fast_forward_btn = 2131099703;
        public static final int exomedia_controls_full_screen_btn = 2131099704;
        public static final int exomedia_controls_interactive_container = 2131099705;
        public static final int exomedia_controls_leanback_ripple = 2131099706;
        public static final int exomedia_controls_next_btn = 2131099707;
        public static final int exomedia_controls_parent = 2131099708;
        public static final int exomedia_controls_play_pause_btn = 2131099709;
        public static final int exomedia_controls_previous_btn = 2131099710;
        public static final int exomedia_controls_rewind_btn = 2131099711;
        public static final int exomedia_controls_sub_title = 2131099712;
        public static final int exomedia_controls_text_container = 2131099713;
        public static final int exomedia_controls_title = 2131099714;
        public static final int exomedia_controls_video_loading = 2131099715;
        public static final int exomedia_controls_video_progress = 2131099716;
        public static final int exomedia_controls_video_seek = 2131099717;
        public static final int exomedia_video_preview_image = 2131099718;
        public static final int exomedia_video_view = 2131099719;
        public static final int fitCenter = 2131099722;
        public static final int fitXY = 2131099723;
        public static final int forever = 2131099726;
        public static final int icon = 2131099727;
        public static final int icon_group = 2131099728;
        public static final int info = 2131099730;
        public static final int italic = 2131099731;
        public static final int line1 = 2131099735;
        public static final int line3 = 2131099736;
        public static final int media_actions = 2131099739;
        public static final int none = 2131099744;
        public static final int normal = 2131099745;
        public static final int notification_background = 2131099746;
        public static final int notification_main_column = 2131099747;
        public static final int notification_main_column_container = 2131099748;
        public static final int right_icon = 2131099754;
        public static final int right_side = 2131099755;
        public static final int status_bar_latest_event_content = 2131099758;
        public static final int text = 2131099760;
        public static final int text2 = 2131099761;
        public static final int time = 2131099763;
        public static final int title = 2131099764;
        public static final int video_view_api_impl_stub = 2131099765;

        private id() {
        }
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131165184;
        public static final int status_bar_notification_info_maxnum = 2131165186;

        private integer() {
        }
    }

    public static final class layout {

        public static final int exomedia_default_controls_leanback = 2131230731;
        public static final int exomedia_default_controls_mobile = 2131230732;


        public static final int exomedia_default_exo_surface_video_view = 2131230733;
        public static final int exomedia_default_exo_texture_video_view = 2131230734;
        public static final int exomedia_default_native_surface_video_view = 2131230735;
        public static final int exomedia_default_native_texture_video_view = 2131230736;
        public static final int exomedia_video_view_layout = 2131230737;
        public static final int notification_action = 2131230740;
        public static final int notification_action_tombstone = 2131230741;
        public static final int notification_media_action = 2131230742;
        public static final int notification_media_cancel_action = 2131230743;
        public static final int notification_template_big_media = 2131230744;
        public static final int notification_template_big_media_custom = 2131230745;
        public static final int notification_template_big_media_narrow = 2131230746;
        public static final int notification_template_big_media_narrow_custom = 2131230747;
        public static final int notification_template_custom_big = 2131230748;
        public static final int notification_template_icon_group = 2131230749;
        public static final int notification_template_lines_media = 2131230750;
        public static final int notification_template_media = 2131230751;
        public static final int notification_template_media_custom = 2131230752;
        public static final int notification_template_part_chronometer = 2131230753;
        public static final int notification_template_part_time = 2131230754;
        public static final int elmelia_video_view = 2131230756;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131427390;
        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131492873;
        public static final int TextAppearance_Compat_Notification_Info = 2131492874;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492875;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492876;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492877;
        public static final int TextAppearance_Compat_Notification_Media = 2131492878;
        public static final int TextAppearance_Compat_Notification_Time = 2131492879;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492880;
        public static final int TextAppearance_Compat_Notification_Title = 2131492881;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492882;
        public static final int Widget_Compat_NotificationActionContainer = 2131492886;
        public static final int Widget_Compat_NotificationActionText = 2131492887;

        private style() {
        }
    }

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
        public static final int VideoView_measureBasedOnAspectRatio = 0;
        public static final int VideoView_useDefaultControls = 1;
        public static final int VideoView_useTextureViewBacking = 2;
        public static final int VideoView_videoScale = 3;
        public static final int VideoView_videoViewApiImpl = 4;
        public static final int VideoView_videoViewApiImplLegacy = 5;
        public static final int[] FontFamily = new int[]{2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};
        public static final int[] FontFamilyFont = new int[]{2130771987, 2130771994, 2130771995};
        public static final int[] VideoView = new int[]{2130772001, 2130772021, 2130772022, 2130772027, 2130772028, 2130772029};

        private styleable() {
        }
    }

}
