package com.peldevo.tv;

/**
 * Each field is a resource ID that Resources.getDrawable(int) or a view's
 * setBackgroundResource(int) turns into the matching drawable in this package's compiled resource
 * table. The numbers must match that table exactly, so they are regenerated with the resources and
 * not edited by hand; a mismatched value loads a different drawable or throws
 * Resources.NotFoundException.
 */
public final class R$drawable {
    /**
     * The ID layout is 0xPPTTEEEE: package byte 0x7f (the app, not the platform's 0x01), type byte
     * 0x02 (drawable in this table), then a 16-bit entry index. about_img is 0x7f020000: package
     * 0x7f, type 0x02, entry 0.
     */
    public static final int about_img = 0x7f020000;
    /**
     * Fields are listed by name, but the values do not follow that order. account_background is
     * entry 0x174 (372) while its neighbours are entries 0 and 1, so no code may assume
     * alphabetical order matches numeric order, or that adjacent names have adjacent IDs.
     */
    public static final int account_background = 0x7f020174;
    public static final int account_logout = 0x7f020001;
    public static final int account_logout_normal = 0x7f020002;
    public static final int account_logout_pressed = 0x7f020003;
    public static final int account_status = 0x7f020004;
    public static final int add_custom_search_banner = 0x7f020005;
    public static final int add_section = 0x7f020006;
    public static final int anim_refresh_progress = 0x7f020007;
    public static final int avatar_background = 0x7f020008;
    public static final int avatar_kaixin = 0x7f020009;
    public static final int avatar_netease = 0x7f02000a;
    public static final int avatar_qq = 0x7f02000b;
    public static final int avatar_renren = 0x7f02000c;
    public static final int avatar_sina = 0x7f02000d;
    public static final int avatar_tweet_foreground = 0x7f02000e;
    public static final int avatar_peldevo = 0x7f02000f;
    public static final int banner_bg = 0x7f020010;
    public static final int banner_dash = 0x7f020011;
    public static final int banner_dashline = 0x7f020012;
    public static final int bg_common_banner_btn = 0x7f020013;
    public static final int bg_common_tile = 0x7f020014;
    public static final int bg_more_section_focus = 0x7f020015;
    public static final int bg_more_select_section_focus = 0x7f020016;
    public static final int bg_register_enter_tile = 0x7f020017;
    public static final int bg_register_enter_tile_item = 0x7f020018;
    public static final int bg_section_focus = 0x7f020019;
    public static final int bg_section_move = 0x7f02001a;
    /**
     * Entries from 0x151 upward (black, common_background, transparent, white, and others) sit
     * apart from the main run. Their names alone do not show whether they are bitmaps, shapes or
     * colours, so the loaded drawable's type cannot be inferred from the name.
     */
    public static final int black = 0x7f020153;
    public static final int btn_enter_normal = 0x7f02001b;
    public static final int btn_enter_press = 0x7f02001c;
    public static final int btn_page_down = 0x7f02001d;
    public static final int btn_page_down_normal = 0x7f02001e;
    public static final int btn_page_down_pressed = 0x7f02001f;
    public static final int btn_page_up = 0x7f020020;
    public static final int btn_page_up_normal = 0x7f020021;
    public static final int btn_page_up_pressed = 0x7f020022;
    public static final int btn_qq_login_normal = 0x7f020023;
    public static final int btn_qq_login_press = 0x7f020024;
    public static final int btn_register_enter_qq = 0x7f020025;
    public static final int btn_register_enter_renren = 0x7f020026;
    public static final int btn_register_enter_sina = 0x7f020027;
    public static final int btn_register_normal = 0x7f020028;
    public static final int btn_register_press = 0x7f020029;
    public static final int btn_renren_login_normal = 0x7f02002a;
    public static final int btn_renren_login_press = 0x7f02002b;
    public static final int btn_sina_login_normal = 0x7f02002c;
    public static final int btn_sina_login_press = 0x7f02002d;
    public static final int btn_sound_input = 0x7f02002e;
    public static final int check_on = 0x7f02002f;
    public static final int comment_button = 0x7f020030;
    public static final int comment_normal = 0x7f020031;
    public static final int comment_operate_bg = 0x7f020032;
    public static final int comment_pressed = 0x7f020033;
    public static final int common_back = 0x7f020034;
    public static final int common_back_normal = 0x7f020035;
    public static final int common_back_pressed = 0x7f020036;
    /**
     * common_background and common_background_2 are separate IDs, 0x7f020154 and 0x7f020156, with
     * home_background's 0x7f020155 between them. A suffix number in a name says nothing about how
     * far apart the values are.
     */
    public static final int common_background = 0x7f020154;
    public static final int common_background_2 = 0x7f020156;
    public static final int common_banner = 0x7f020037;
    public static final int common_banner_btn_divider = 0x7f020157;
    public static final int common_banner_divider = 0x7f020038;
    public static final int common_float_background = 0x7f020039;
    public static final int common_image_forceground = 0x7f02003a;
    public static final int common_status_tile = 0x7f02003b;
    public static final int common_status_tile_item = 0x7f02003c;
    public static final int common_tile_item = 0x7f02003d;
    public static final int cover_title = 0x7f02003e;
    public static final int coverpage = 0x7f02003f;
    public static final int coverpage_flip_view = 0x7f020040;
    public static final int custom_loading = 0x7f020041;
    public static final int custom_loading_home = 0x7f020042;
    public static final int default_avatar = 0x7f020043;
    public static final int delete = 0x7f020044;
    public static final int delete_char = 0x7f020045;
    public static final int detail_status = 0x7f020046;
    public static final int divider = 0x7f020047;
    public static final int favorite_button = 0x7f020048;
    public static final int favorite_normal = 0x7f020049;
    public static final int favorite_pressed = 0x7f02004a;
    public static final int featured_row_background = 0x7f02004b;
    public static final int filled_box = 0x7f02004c;
    public static final int filter = 0x7f02004d;
    public static final int flip_view_normal = 0x7f02004e;
    public static final int flip_view_pressed = 0x7f02004f;
    public static final int head_portrait = 0x7f020050;
    public static final int head_portrait_frame = 0x7f020051;
    public static final int home_background = 0x7f020155;
    public static final int home_bg = 0x7f020052;
    public static final int home_favorite = 0x7f020053;
    public static final int home_favorite_normal = 0x7f020054;
    public static final int home_favorite_pressed = 0x7f020055;
    public static final int home_refresh = 0x7f020056;
    public static final int home_refresh_normal = 0x7f020057;
    public static final int home_refresh_pressed = 0x7f020058;
    public static final int home_status = 0x7f020059;
    /**
     * icon is 0x7f02005a. A manifest or notification that refers to the launcher image uses this
     * exact entry, so renaming the resource changes which field holds the ID.
     */
    public static final int icon = 0x7f02005a;
    public static final int icon_clear_normal = 0x7f02005b;
    public static final int icon_clear_pressed = 0x7f02005c;
    public static final int icon_enter_logo = 0x7f02005d;
    public static final int icon_freemenu_bottom_left = 0x7f02005e;
    public static final int icon_freemenu_bottom_middle = 0x7f02005f;
    public static final int icon_freemenu_bottom_right = 0x7f020060;
    public static final int icon_register_enter_logo = 0x7f020061;
    public static final int icon_send = 0x7f020062;
    public static final int image_box = 0x7f020063;
    public static final int image_flag = 0x7f020064;
    public static final int image_flag_big = 0x7f020065;
    public static final int image_frame = 0x7f020066;
    public static final int image_frame_selected = 0x7f020067;
    public static final int image_frame_unselected = 0x7f020068;
    public static final int image_loading_bg = 0x7f020069;
    public static final int image_loading_bg_color = 0x7f020164;
    public static final int image_oper = 0x7f02006a;
    public static final int image_oper_normal = 0x7f02006b;
    public static final int image_oper_pressed = 0x7f02006c;
    public static final int item_share = 0x7f02006d;
    public static final int item_topic_filter = 0x7f02006e;
    public static final int list_selector_background = 0x7f020162;
    public static final int listview_more = 0x7f02006f;
    public static final int loading = 0x7f020070;
    public static final int loading_2 = 0x7f020071;
    public static final int loading_background = 0x7f020072;
    public static final int loading_home = 0x7f020073;
    public static final int logo_account_frame = 0x7f020074;
    public static final int logo_coverpage = 0x7f020075;
    public static final int logo_focus_frame = 0x7f020076;
    public static final int logo_home = 0x7f020077;
    public static final int logo_home_frame = 0x7f020078;
    public static final int more_add = 0x7f020079;
    public static final int more_add_normal = 0x7f02007a;
    public static final int more_add_pressed = 0x7f02007b;
    public static final int more_background = 0x7f02007c;
    public static final int more_bg = 0x7f02007d;
    public static final int more_delete = 0x7f02007e;
    public static final int more_delete_normal = 0x7f02007f;
    public static final int more_delete_pressed = 0x7f020080;
    public static final int more_divider = 0x7f02015d;
    public static final int more_feature_background = 0x7f02015c;
    public static final int more_featured_focus = 0x7f020081;
    public static final int more_featured_selected = 0x7f020082;
    public static final int more_image_forceground = 0x7f020083;
    public static final int more_image_normal_forceground = 0x7f020084;
    public static final int more_image_selected_forceground = 0x7f020085;
    public static final int more_normal = 0x7f020086;
    public static final int more_oper_button = 0x7f020087;
    public static final int more_oper_normal = 0x7f020088;
    public static final int more_oper_press = 0x7f020089;
    public static final int more_pressed = 0x7f02008a;
    public static final int more_rank = 0x7f02008b;
    public static final int more_right_background = 0x7f02015e;
    public static final int more_search = 0x7f02008c;
    public static final int more_search_background = 0x7f02008d;
    public static final int more_search_background_normal = 0x7f02008e;
    public static final int more_search_background_pressed = 0x7f02008f;
    public static final int more_search_normal = 0x7f020090;
    public static final int more_search_pressed = 0x7f020091;
    public static final int more_tag = 0x7f020092;
    public static final int my_favorite = 0x7f020093;
    /**
     * The night_ fields form a second set next to the day fields. Pairing is by name only:
     * night_account_background is 0x7f02016c and account_background is 0x7f020174, so neither
     * value can be computed from the other by an offset.
     */
    public static final int night_account_background = 0x7f02016c;
    public static final int night_account_logout = 0x7f020094;
    public static final int night_account_logout_normal = 0x7f020095;
    public static final int night_account_logout_pressed = 0x7f020096;
    public static final int night_add_custom_search_banner = 0x7f020097;
    public static final int night_add_section = 0x7f020098;
    public static final int night_avatar_background = 0x7f020099;
    public static final int night_avatar_tweet_foreground = 0x7f02009a;
    public static final int night_banner_bg = 0x7f02009b;
    /**
     * night_banner_bottom_line has no day field with the suffix banner_bottom_line in this table.
     * Code that builds a night name from a day name, or the reverse, will find no match for such
     * entries.
     */
    public static final int night_banner_bottom_line = 0x7f02009c;
    public static final int night_banner_dash = 0x7f02009d;
    public static final int night_banner_dashline = 0x7f02009e;
    public static final int night_bg_common_banner_btn = 0x7f02009f;
    public static final int night_bg_common_tile = 0x7f0200a0;
    public static final int night_bg_register_enter_tile = 0x7f0200a1;
    public static final int night_bg_register_enter_tile_item = 0x7f0200a2;
    public static final int night_bg_section_move = 0x7f0200a3;
    public static final int night_comment_button = 0x7f0200a4;
    public static final int night_comment_normal = 0x7f0200a5;
    public static final int night_comment_operate_bg = 0x7f0200a6;
    public static final int night_comment_pressed = 0x7f0200a7;
    public static final int night_common_back = 0x7f0200a8;
    public static final int night_common_back_normal = 0x7f0200a9;
    public static final int night_common_back_pressed = 0x7f0200aa;
    public static final int night_common_background = 0x7f020158;
    public static final int night_common_background_2 = 0x7f020159;
    public static final int night_common_banner = 0x7f0200ab;
    public static final int night_common_banner_btn_divider = 0x7f02015a;
    public static final int night_common_banner_divider = 0x7f0200ac;
    public static final int night_common_bg = 0x7f0200ad;
    public static final int night_common_image_forceground = 0x7f0200ae;
    public static final int night_common_tile_item = 0x7f0200af;
    public static final int night_default_avatar = 0x7f0200b0;
    public static final int night_divider = 0x7f0200b1;
    public static final int night_favorite_button = 0x7f0200b2;
    public static final int night_favorite_normal = 0x7f0200b3;
    public static final int night_favorite_pressed = 0x7f0200b4;
    public static final int night_filled_box = 0x7f0200b5;
    public static final int night_head_portrait = 0x7f0200b6;
    public static final int night_head_portrait_frame = 0x7f0200b7;
    public static final int night_home_favorite = 0x7f0200b8;
    public static final int night_home_favorite_normal = 0x7f0200b9;
    /**
     * Both night_home_favorite_press (0x7f0200ba) and night_home_favorite_pressed (0x7f0200bb)
     * exist as distinct IDs, while the day side has only home_favorite_pressed. Switching between
     * day and night by suffix must pick one of the two spellings; they are not interchangeable
     * values.
     */
    public static final int night_home_favorite_press = 0x7f0200ba;
    public static final int night_home_favorite_pressed = 0x7f0200bb;
    public static final int night_home_refresh = 0x7f0200bc;
    public static final int night_home_refresh_normal = 0x7f0200bd;
    /**
     * The same press/pressed split appears for night_home_refresh, at 0x7f0200be and 0x7f0200bf.
     */
    public static final int night_home_refresh_press = 0x7f0200be;
    public static final int night_home_refresh_pressed = 0x7f0200bf;
    public static final int night_hotsection_background = 0x7f0200c0;
    public static final int night_icon_register_enter_logo = 0x7f0200c1;
    public static final int night_icon_send = 0x7f0200c2;
    public static final int night_icon_send_pressed = 0x7f0200c3;
    public static final int night_icon_send_unpressed = 0x7f0200c4;
    public static final int night_image_box = 0x7f0200c5;
    public static final int night_image_loading_bg = 0x7f0200c6;
    public static final int night_image_loading_bg_color = 0x7f020165;
    public static final int night_list_selector_background = 0x7f020163;
    public static final int night_listview_more = 0x7f0200c7;
    public static final int night_loading_background = 0x7f0200c8;
    public static final int night_logo_account_frame = 0x7f0200c9;
    public static final int night_logo_home = 0x7f0200ca;
    public static final int night_logo_home_frame = 0x7f0200cb;
    /**
     * night_more_divider is 0x7f02016a and more_divider is 0x7f02015d. Like the other night_
     * entries, the two values are unrelated, so the name is the only link between them.
     */
    public static final int night_more_divider = 0x7f02016a;
    public static final int night_more_feature_background = 0x7f02016b;
    public static final int night_more_featured_selected = 0x7f0200cc;
    public static final int night_more_image_forceground = 0x7f0200cd;
    public static final int night_more_normal = 0x7f0200ce;
    public static final int night_more_oper_button = 0x7f0200cf;
    public static final int night_more_oper_normal = 0x7f0200d0;
    public static final int night_more_oper_press = 0x7f0200d1;
    public static final int night_more_pressed = 0x7f0200d2;
    public static final int night_more_right_background = 0x7f020167;
    public static final int night_more_search_edittext = 0x7f0200d3;
    public static final int night_more_tag = 0x7f0200d4;
    public static final int night_offline_item_listviewbg = 0x7f0200d5;
    public static final int night_offline_progress_style = 0x7f0200d6;
    public static final int night_offlinedown_bg = 0x7f0200d7;
    public static final int night_offlinedown_progress_bg = 0x7f0200d8;
    public static final int night_offlinedownbg = 0x7f0200d9;
    public static final int night_pop_window_background = 0x7f02016d;
    public static final int night_popupwindow_divider = 0x7f020170;
    public static final int night_publish_normal = 0x7f0200da;
    public static final int night_publish_pressed = 0x7f0200db;
    public static final int night_regist_enter_btn_press_bgcolor = 0x7f020169;
    public static final int night_register_enter_background = 0x7f020171;
    public static final int night_register_enter_background_frame = 0x7f0200dc;
    public static final int night_register_enter_divider = 0x7f0200dd;
    public static final int night_register_enter_frame = 0x7f0200de;
    public static final int night_register_enter_popupwindow = 0x7f0200df;
    public static final int night_row_background = 0x7f0200e0;
    public static final int night_section_add = 0x7f0200e1;
    public static final int night_section_add_normal = 0x7f0200e2;
    public static final int night_section_add_pressed = 0x7f0200e3;
    public static final int night_section_borderline_drawable = 0x7f020168;
    public static final int night_section_item_background = 0x7f0200e4;
    public static final int night_section_more = 0x7f0200e5;
    public static final int night_section_publish = 0x7f0200e6;
    public static final int night_section_refresh = 0x7f0200e7;
    public static final int night_section_refresh_normal = 0x7f0200e8;
    public static final int night_section_refresh_pressed = 0x7f0200e9;
    public static final int night_section_select_title_bottomline = 0x7f020172;
    public static final int night_send_normal = 0x7f0200ea;
    public static final int night_send_pressed = 0x7f0200eb;
    public static final int night_setting_background = 0x7f02015b;
    public static final int night_setting_bg_layout = 0x7f020175;
    public static final int night_share_button = 0x7f0200ec;
    public static final int night_share_normal = 0x7f0200ed;
    public static final int night_share_pressed = 0x7f0200ee;
    public static final int night_spinner_background = 0x7f0200ef;
    public static final int night_spinner_background_normal = 0x7f0200f0;
    public static final int night_spinner_background_pressed = 0x7f0200f1;
    public static final int night_split_line_color = 0x7f02016e;
    /**
     * night_transparent (0x7f02016f) and transparent (0x7f02015f) are separate entries. A view
     * switched to night mode needs the night ID passed explicitly; the day ID does not resolve to
     * the night drawable.
     */
    public static final int night_transparent = 0x7f02016f;
    public static final int night_tweet_publish_bottom_banner = 0x7f0200f2;
    public static final int night_tweet_window = 0x7f0200f3;
    public static final int night_unfavorite_button = 0x7f0200f4;
    public static final int night_unfavorite_normal = 0x7f0200f5;
    public static final int night_unfavorite_pressed = 0x7f0200f6;
    public static final int night_view_border = 0x7f020173;
    public static final int night_window = 0x7f0200f7;
    public static final int offline_banner_spine = 0x7f0200f8;
    public static final int offline_down_progress = 0x7f0200f9;
    public static final int offline_item_listviewbg = 0x7f0200fa;
    public static final int offline_item_seprate = 0x7f0200fb;
    public static final int offline_notifyicon = 0x7f0200fc;
    public static final int offline_notifyicon_ing = 0x7f0200fd;
    public static final int offline_progress_style = 0x7f0200fe;
    public static final int offlinedown_bg = 0x7f0200ff;
    public static final int offlinedown_item_cancel = 0x7f020100;
    public static final int offlinedown_item_downloading = 0x7f020101;
    public static final int offlinedown_item_finish = 0x7f020102;
    public static final int offlinedown_progress_bg = 0x7f020103;
    public static final int offlinedown_progress_prog = 0x7f020104;
    public static final int offlinedownbg = 0x7f020105;
    public static final int publish_normal = 0x7f020106;
    public static final int publish_pressed = 0x7f020107;
    public static final int qq_v = 0x7f020108;
    public static final int regist_enter_btn_press_bgcolor = 0x7f020152;
    public static final int register_and_enter_login = 0x7f020109;
    public static final int register_and_enter_register = 0x7f02010a;
    public static final int register_enter_background = 0x7f020151;
    public static final int register_enter_background_frame = 0x7f02010b;
    public static final int register_enter_divider = 0x7f02010c;
    public static final int register_enter_left_edge = 0x7f02010d;
    public static final int register_enter_popupwindow = 0x7f02010e;
    public static final int register_status = 0x7f02010f;
    public static final int rounded_corners_pop = 0x7f020110;
    public static final int row_background = 0x7f020111;
    public static final int rss_icon_bg = 0x7f020112;
    public static final int save_button = 0x7f020113;
    public static final int save_highlight = 0x7f020114;
    public static final int save_normal = 0x7f020115;
    public static final int section_add = 0x7f020116;
    public static final int section_add_normal = 0x7f020117;
    public static final int section_add_pressed = 0x7f020118;
    public static final int section_borderline_drawable = 0x7f020166;
    public static final int section_item_background = 0x7f020119;
    public static final int section_item_forebackground_2 = 0x7f02011a;
    public static final int section_mgr = 0x7f02011b;
    public static final int section_more = 0x7f02011c;
    public static final int section_publish = 0x7f02011d;
    public static final int section_refresh = 0x7f02011e;
    public static final int section_refresh_normal = 0x7f02011f;
    public static final int section_refresh_pressed = 0x7f020120;
    public static final int sectionslide_status_1 = 0x7f020121;
    public static final int sectionslide_status_2 = 0x7f020122;
    public static final int sectionslide_status_3 = 0x7f020123;
    public static final int sectionslide_status_4 = 0x7f020124;
    public static final int select_frame_color = 0x7f020176;
    /**
     * selectslide_frame_color, at entry 0x177 (375), is the highest value in the table. With
     * about_img at entry 0, the values span 0x7f020000 to 0x7f020177, which is 376 slots for the
     * 376 fields listed here.
     */
    public static final int selectslide_frame_color = 0x7f020177;
    public static final int send_normal = 0x7f020125;
    public static final int send_pressed = 0x7f020126;
    public static final int setting_check_off = 0x7f020127;
    public static final int setting_check_off_focused = 0x7f020128;
    public static final int setting_check_on = 0x7f020129;
    public static final int setting_check_on_focused = 0x7f02012a;
    public static final int setting_custom_checkox = 0x7f02012b;
    public static final int share_button = 0x7f02012c;
    public static final int share_normal = 0x7f02012d;
    public static final int share_photo = 0x7f02012e;
    public static final int share_pressed = 0x7f02012f;
    public static final int sina_v = 0x7f020130;
    public static final int sound_input_normal = 0x7f020131;
    public static final int sound_input_pressed = 0x7f020132;
    public static final int spinner_background = 0x7f020133;
    public static final int spinner_background_normal = 0x7f020134;
    public static final int spinner_background_pressed = 0x7f020135;
    public static final int topic_item_background = 0x7f020136;
    public static final int topic_text_background = 0x7f020137;
    /**
     * transparent (0x7f02015f) and transparent_bg (0x7f020138) are different resources despite the
     * similar names. Swapping one for the other changes the drawable that is loaded.
     */
    public static final int transparent = 0x7f02015f;
    public static final int transparent_bg = 0x7f020138;
    public static final int tweet_publish_bottom_banner = 0x7f020139;
    public static final int tweet_status = 0x7f02013a;
    public static final int tweet_window = 0x7f02013b;
    public static final int unfavorite_button = 0x7f02013c;
    public static final int unfavorite_normal = 0x7f02013d;
    public static final int unfavorite_pressed = 0x7f02013e;
    public static final int view_border = 0x7f020161;
    public static final int weibo_user_info = 0x7f02013f;
    public static final int white = 0x7f020160;
    public static final int widget_backitem = 0x7f020140;
    public static final int widget_bg = 0x7f020141;
    public static final int widget_buttondivide = 0x7f020142;
    public static final int widget_face_sad = 0x7f020143;
    public static final int widget_face_smile = 0x7f020144;
    public static final int widget_facesay_bg = 0x7f020145;
    public static final int widget_image_style = 0x7f020146;
    public static final int widget_logo = 0x7f020147;
    public static final int widget_nextitem = 0x7f020148;
    public static final int widget_preview = 0x7f020149;
    public static final int window = 0x7f02014a;
    public static final int zoom_in_button = 0x7f02014b;
    public static final int zoom_in_highlight = 0x7f02014c;
    public static final int zoom_in_normal = 0x7f02014d;
    public static final int zoom_out_button = 0x7f02014e;
    public static final int zoom_out_highlight = 0x7f02014f;
    public static final int zoom_out_normal = 0x7f020150;
}
