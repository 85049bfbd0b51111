package com.peldevo.tv;

/**
 * Color IDs use type byte 0x07, with entries 0 to 0x6e, which is 111 values. Each field is a
 * static final int, so Java copies the number into every class that reads it when that class is
 * compiled. If a value here changes and those classes are not rebuilt, they keep the old ID.
 */
public final class R$color {
    public static final int banner_left_text_color=0x7f070067;
    public static final int banner_right_text_color=0x7f070068;
    public static final int banner_text_color=0x7f070069;
    public static final int banner_text_color_2=0x7f07006a;
    public static final int cache_color=0x7f070057;
    /**
     * comment_color (entry 0x54 = 84) and night_comment_color (entry 0x2b = 43) are unrelated
     * indices. A night variant cannot be reached by adding an offset to a day ID, so each must be
     * read from its own field.
     */
    public static final int comment_color=0x7f070054;
    public static final int comment_enable_text_color=0x7f07006b;
    public static final int comment_text_color=0x7f07004f;
    public static final int common_banner_text_color=0x7f070005;
    public static final int common_banner_text_color_2=0x7f070007;
    public static final int common_banner_title_text_color=0x7f070006;
    public static final int common_blue=0x7f07000c;
    public static final int common_orange=0x7f07000b;
    public static final int common_section_add_color=0x7f070009;
    public static final int common_section_row_subtitle_color=0x7f07000a;
    public static final int common_section_row_title_color=0x7f070008;
    public static final int edit_text_color=0x7f07003a;
    public static final int empty_text_color=0x7f070039;
    public static final int enter_about_info_en_text_color=0x7f070004;
    public static final int head_color=0x7f070051;
    public static final int home_add_item_background=0x7f07003f;
    public static final int home_logo_color=0x7f07003d;
    public static final int home_page_text_color=0x7f070040;
    public static final int home_screen_name_color=0x7f07003e;
    public static final int hotsection_text_color=0x7f070011;
    public static final int item_image_text_color=0x7f070050;
    public static final int item_time_color=0x7f07004d;
    public static final int link_text=0x7f070045;
    public static final int loading_color=0x7f070010;
    public static final int menu_color=0x7f070052;
    public static final int more_channel_title_text_color=0x7f070014;
    public static final int more_section_color=0x7f070043;
    public static final int more_selected_text_color=0x7f070013;
    public static final int night_banner_left_text_color=0x7f07006c;
    public static final int night_comment_color=0x7f07002b;
    public static final int night_comment_enable_text_color=0x7f07006d;
    public static final int night_comment_text_color=0x7f070034;
    public static final int night_common_banner_title_text_color=0x7f07000f;
    public static final int night_common_section_row_subtitle_color=0x7f07000e;
    public static final int night_common_section_row_title_color=0x7f07000d;
    public static final int night_edit_text_color=0x7f07002f;
    public static final int night_empty_text_color=0x7f07002c;
    public static final int night_enter_about_info_en_text_color=0x7f070027;
    public static final int night_head_color=0x7f070018;
    public static final int night_home_add_item_background=0x7f07001e;
    public static final int night_home_page_text_color=0x7f070038;
    public static final int night_hotsection_text_color=0x7f07002a;
    public static final int night_item_image_text_color=0x7f070033;
    public static final int night_item_time_color=0x7f070037;
    public static final int night_more_channel_title_text_color=0x7f070028;
    public static final int night_more_featured_color=0x7f07001d;
    public static final int night_more_section_color=0x7f07001c;
    /**
     * Use this field exactly as spelled. No field named night_home_screen_name_color exists, so
     * building a name by putting "night_" before home_screen_name_color and looking it up will not
     * find this entry.
     */
    public static final int night_night_home_screen_name_color=0x7f070029;
    public static final int night_page_num_color=0x7f070019;
    public static final int night_register_avatar_title_text_color=0x7f070026;
    public static final int night_register_enter_cancel_text_color=0x7f070016;
    public static final int night_register_enter_desp_text_color=0x7f070022;
    public static final int night_register_enter_edit_text_color=0x7f070036;
    public static final int night_register_enter_title_text_color=0x7f070021;
    public static final int night_register_title_text_color=0x7f070032;
    public static final int night_retweet_content_color=0x7f070020;
    public static final int night_search_edit_text_color=0x7f070035;
    public static final int night_section_select_banner_title_color=0x7f070030;
    public static final int night_section_select_color=0x7f07001b;
    public static final int night_section_select_title_color=0x7f070031;
    public static final int night_section_text_color=0x7f07001a;
    public static final int night_section_title_seperate_line_color=0x7f070015;
    public static final int night_setting_content_title_disable_font_color=0x7f070017;
    public static final int night_setting_content_title_font_color=0x7f070065;
    public static final int night_setting_layout_title_solid_font_color=0x7f070064;
    public static final int night_solid_white=0x7f07002e;
    public static final int night_subhead_color=0x7f07002d;
    public static final int night_topic_content_text_color=0x7f070024;
    public static final int night_topic_label_text_color=0x7f070023;
    public static final int night_tweet_content_color=0x7f07001f;
    public static final int night_peldevo_account_text_color=0x7f070025;
    public static final int offline_down_item_cancel=0x7f070061;
    public static final int offline_down_item_title=0x7f070060;
    public static final int offline_down_progress_bg=0x7f07005e;
    public static final int offline_down_progress_color=0x7f07005d;
    public static final int offline_down_text=0x7f07005f;
    public static final int page_num_color=0x7f070053;
    public static final int preference_enable_text_color=0x7f07006e;
    public static final int register_avatar_title_text_color=0x7f070003;
    public static final int register_enter_cancel_text_color=0x7f070000;
    public static final int register_enter_desp_text_color=0x7f07005c;
    public static final int register_enter_edit_text_color=0x7f07003c;
    public static final int register_enter_login_text_color=0x7f070002;
    public static final int register_enter_register_text_color=0x7f070001;
    public static final int register_enter_title_text_color=0x7f07005b;
    public static final int retweet_content_color=0x7f070047;
    public static final int search_edit_text_color=0x7f07003b;
    public static final int section_item_foreground=0x7f070055;
    public static final int section_select_color=0x7f070044;
    public static final int section_text_color=0x7f07004e;
    public static final int section_title_seperate_line_color=0x7f070012;
    public static final int select_frame_color=0x7f070066;
    public static final int setting_content_title_disable_font_color=0x7f070063;
    public static final int setting_content_title_font_color=0x7f070062;
    public static final int sign_in_text_color=0x7f070048;
    public static final int solid_black=0x7f07004b;
    public static final int solid_font_gray=0x7f070059;
    public static final int solid_white=0x7f070058;
    public static final int subhead_color=0x7f07004c;
    public static final int topic_content_text_color=0x7f070041;
    public static final int topic_label_text_color=0x7f070042;
    /**
     * This is a resource ID, not a color value. If 0x7f07004a is passed to a method that expects
     * an ARGB int, it is read as alpha 0x7f, a half-transparent color unrelated to the resource.
     * Resolve it through Resources first.
     */
    public static final int transparent=0x7f07004a;
    public static final int tweet_content_color=0x7f070046;
    public static final int tweet_normal_text=0x7f070056;
    public static final int white=0x7f070049;
    public static final int peldevo_account_text_color=0x7f07005a;
}
