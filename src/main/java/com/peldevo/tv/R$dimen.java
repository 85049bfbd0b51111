package com.peldevo.tv;

/**
 * Dimension IDs use type byte 0x0a, with entries 0 to 0xbb, which is 188 values and one per field.
 * These are IDs, not sizes; getDimension or getDimensionPixelSize turns them into pixels.
 */
public final class R$dimen {
    public static final int add_bottom_text_margin_top=0x7f0a008e;
    public static final int add_footer_margin=0x7f0a0089;
    public static final int add_footer_progressbar=0x7f0a008a;
    public static final int add_image_margin_left=0x7f0a008c;
    public static final int add_section_avatar_layout_size=0x7f0a008b;
    public static final int add_section_text_size=0x7f0a008d;
    public static final int add_top_text_margin_top=0x7f0a008f;
    public static final int avatar_layout_size=0x7f0a007a;
    public static final int avatar_padding=0x7f0a007e;
    public static final int comment_avatar_margin_left=0x7f0a000d;
    public static final int comment_comment_list_margin_left=0x7f0a005a;
    public static final int common_avatar_layout_size=0x7f0a0079;
    public static final int common_banner_height=0x7f0a000f;
    public static final int common_banner_paddingbottom=0x7f0a000e;
    public static final int common_banner_text_size=0x7f0a0010;
    public static final int common_banner_title_margin=0x7f0a000b;
    public static final int common_margin=0x7f0a00a2;
    public static final int common_orange_width=0x7f0a004a;
    public static final int common_section_addtext_size=0x7f0a000c;
    public static final int common_section_avatar_margin=0x7f0a0005;
    public static final int common_section_avatar_size=0x7f0a0004;
    public static final int common_section_row_margin=0x7f0a000a;
    public static final int common_section_row_size=0x7f0a0008;
    public static final int common_section_subtitle_size=0x7f0a0007;
    public static final int common_section_title_size=0x7f0a0006;
    public static final int cover_all_text_size_small=0x7f0a00a4;
    /**
     * A field name must equal its resource name. Any code that resolves a dimension from a name
     * string has to use exactly the spelling shown here.
     */
    public static final int cover_image_filp_bottom=0x7f0a0013;
    public static final int cover_image_filp_right=0x7f0a0012;
    public static final int cover_image_left=0x7f0a00a3;
    public static final int cover_image_top=0x7f0a0011;
    public static final int cover_text_margin=0x7f0a0015;
    public static final int cover_text_size=0x7f0a0014;
    public static final int cover_text_width=0x7f0a0016;
    public static final int custom_progress_padding=0x7f0a0001;
    public static final int detail_banner_height=0x7f0a005c;
    public static final int detail_banner_icon_width=0x7f0a005d;
    /**
     * Entry order does not follow names. detail_banner_image_height is entry 0xb8 (184), while
     * detail_banner_height, declared a few lines above, is 0x5c (92).
     */
    public static final int detail_banner_image_height=0x7f0a00b8;
    public static final int detail_banner_image_spacing=0x7f0a00b9;
    public static final int detail_comment_author_text_size=0x7f0a007f;
    public static final int detail_comment_content_height=0x7f0a0081;
    public static final int detail_comment_content_text_size=0x7f0a0080;
    public static final int detail_comment_list_height=0x7f0a0082;
    public static final int detailpage_for_tweet_padding=0x7f0a0061;
    public static final int detailpage_for_tweet_padding_left_right=0x7f0a0060;
    public static final int edit_text_size=0x7f0a0075;
    public static final int enter_about_info_en_margin_top=0x7f0a001b;
    public static final int enter_about_info_en_text_size=0x7f0a0018;
    public static final int enter_about_info_margin_top=0x7f0a001a;
    public static final int enter_about_info_text_size=0x7f0a0017;
    public static final int enter_input_margin_left_right=0x7f0a001d;
    public static final int enter_layout_height_2=0x7f0a001c;
    public static final int enter_ll_title_height=0x7f0a00a5;
    public static final int enter_logo_margin_top=0x7f0a0019;
    public static final int half_home_spacing=0x7f0a0040;
    public static final int head_text_size=0x7f0a006d;
    public static final int home_bottom=0x7f0a003d;
    public static final int home_head=0x7f0a003c;
    public static final int home_logo_margin=0x7f0a0041;
    public static final int home_logo_name_size=0x7f0a0044;
    public static final int home_margin=0x7f0a003e;
    public static final int home_screen_name_size=0x7f0a0045;
    public static final int home_spacing=0x7f0a003f;
    public static final int home_tap_hint_size=0x7f0a0043;
    public static final int home_top=0x7f0a003b;
    public static final int hot_section_desc_text_size=0x7f0a0047;
    public static final int hot_section_title_text_size=0x7f0a0046;
    public static final int item_image_text_avatar_layout_size=0x7f0a007b;
    public static final int more_channel_title_text_size=0x7f0a004b;
    public static final int more_item_avatar_size=0x7f0a00ae;
    public static final int more_item_double_height=0x7f0a004f;
    public static final int more_item_height=0x7f0a004e;
    public static final int more_item_padding=0x7f0a00af;
    public static final int more_item_padding_2=0x7f0a00b0;
    public static final int more_margin=0x7f0a004d;
    public static final int more_margin_2=0x7f0a00ac;
    public static final int more_push_margin=0x7f0a00ad;
    public static final int more_search_text_size=0x7f0a0053;
    public static final int more_section_avatar_layout_size=0x7f0a0051;
    public static final int more_section_text_size=0x7f0a0052;
    public static final int more_text_left=0x7f0a00ab;
    public static final int more_top=0x7f0a004c;
    public static final int offline_down_item_cancelbuttonwidth=0x7f0a009b;
    public static final int offline_down_item_canceltextsize=0x7f0a009a;
    public static final int offline_down_item_infosize=0x7f0a0099;
    public static final int offline_down_item_titlesize=0x7f0a0098;
    public static final int offline_down_progressheight=0x7f0a009c;
    public static final int offline_item_contain_space_leftright=0x7f0a0097;
    public static final int offline_item_contain_space_updown=0x7f0a00bb;
    public static final int offline_item_height=0x7f0a0096;
    /**
     * Name-based lookups need this exact spelling; no other spelling of this name exists here.
     */
    public static final int offline_layout_magin_button=0x7f0a0092;
    public static final int offline_loadtext_buttom=0x7f0a0094;
    public static final int offline_loadtext_size=0x7f0a0093;
    public static final int offline_loadtext_top=0x7f0a0095;
    public static final int offline_magin_left=0x7f0a0091;
    public static final int offline_magin_right=0x7f0a00ba;
    public static final int page_control_layout_size=0x7f0a0056;
    public static final int page_text_size=0x7f0a0059;
    /**
     * Entry 0 of this type. If this ID is used directly as a pixel count, the size becomes
     * 0x7f0a0000 = 2131361792 pixels instead of the resource's value.
     */
    public static final int progress_message_size=0x7f0a0000;
    public static final int progress_size=0x7f0a0074;
    public static final int register_avatar_layout_margin_top=0x7f0a001e;
    public static final int register_avatar_text_margin_top=0x7f0a001f;
    public static final int register_enter_banner_btn_width=0x7f0a0034;
    public static final int register_enter_banner_divider_height=0x7f0a0033;
    public static final int register_enter_banner_text_size=0x7f0a0032;
    public static final int register_enter_body_margin_left=0x7f0a0028;
    public static final int register_enter_bottom_margin_top=0x7f0a00a6;
    public static final int register_enter_bottom_text_size=0x7f0a0030;
    public static final int register_enter_bottom_width=0x7f0a0031;
    public static final int register_enter_btn_margin_right=0x7f0a0037;
    public static final int register_enter_btn_margin_top=0x7f0a0036;
    public static final int register_enter_center_margin_top=0x7f0a002e;
    public static final int register_enter_center_size=0x7f0a0029;
    public static final int register_enter_divider_margin_bottom=0x7f0a0039;
    public static final int register_enter_divider_margin_top=0x7f0a0038;
    public static final int register_enter_edit_size=0x7f0a002a;
    public static final int register_enter_hint_margin_left=0x7f0a0035;
    public static final int register_enter_image_margin=0x7f0a002d;
    public static final int register_enter_image_margin_top=0x7f0a002f;
    public static final int register_enter_other_enter_text_size=0x7f0a002c;
    public static final int register_enter_other_enterbtn_margin_top_left=0x7f0a003a;
    public static final int register_enter_title_size=0x7f0a002b;
    public static final int register_head=0x7f0a0020;
    public static final int register_layout_height=0x7f0a0021;
    public static final int retweet_content_text_size=0x7f0a0071;
    public static final int rich_text_image_padding=0x7f0a0090;
    public static final int search_margin_left=0x7f0a0088;
    public static final int search_view_edittext_width=0x7f0a00a1;
    public static final int section_add_size=0x7f0a0050;
    public static final int section_avatar_layout_margin=0x7f0a007d;
    public static final int section_avatar_layout_size=0x7f0a007c;
    public static final int section_box_view_padding=0x7f0a0057;
    public static final int section_item_first_item_title_text_size=0x7f0a0048;
    public static final int section_item_margin=0x7f0a0042;
    public static final int section_item_padding=0x7f0a005f;
    public static final int section_item_progressbar_layout=0x7f0a005b;
    public static final int section_item_section_title_text_size=0x7f0a0049;
    public static final int section_operation_delete_height_width=0x7f0a00b6;
    public static final int section_operation_delete_padding_left=0x7f0a00b5;
    public static final int section_operation_delete_title_padding=0x7f0a00b4;
    public static final int section_operation_drag_padding_right=0x7f0a00b3;
    public static final int section_operation_item_height=0x7f0a00b1;
    public static final int section_operation_item_width=0x7f0a00b2;
    public static final int section_operation_opr_item_width=0x7f0a0086;
    public static final int section_operation_padding_right=0x7f0a0087;
    public static final int section_page_progressbar_layout=0x7f0a00b7;
    public static final int section_select_text_size=0x7f0a0068;
    public static final int section_seperate_line_marginbottom=0x7f0a0055;
    public static final int section_text_size=0x7f0a0069;
    public static final int section_title_banner_size=0x7f0a0054;
    public static final int section_title_text_size=0x7f0a0058;
    public static final int section_type_row_margin_right=0x7f0a0065;
    public static final int section_window_section_title_text_size=0x7f0a0067;
    public static final int sign_in_text_size=0x7f0a0076;
    public static final int spinner_section_row_size=0x7f0a0009;
    public static final int subhead_margin_top=0x7f0a0077;
    public static final int subhead_text_size=0x7f0a006e;
    public static final int topic_desc_text_size=0x7f0a006c;
    public static final int topic_head_text_size=0x7f0a006b;
    public static final int topic_text_size=0x7f0a006a;
    /**
     * Name-based lookups must use this exact spelling. Layout references resolve by the resource
     * name, not by the field.
     */
    public static final int tweet_athor_avatar_layout_size=0x7f0a0078;
    public static final int tweet_author_name_text_size=0x7f0a0072;
    public static final int tweet_content_layout_margin_top=0x7f0a0064;
    public static final int tweet_content_layout_padding=0x7f0a0062;
    public static final int tweet_content_layout_padding_lr=0x7f0a0063;
    public static final int tweet_content_text_size=0x7f0a0070;
    public static final int tweet_create_time_text_size=0x7f0a0073;
    public static final int tweet_edit_text_text_size=0x7f0a0084;
    public static final int tweet_subhead_layout_margin_left=0x7f0a005e;
    public static final int tweet_subhead_text_size=0x7f0a006f;
    public static final int web_image_viewer_operate_button_size=0x7f0a0083;
    public static final int widget_height=0x7f0a009d;
    public static final int widget_image_height=0x7f0a00a0;
    public static final int widget_image_width=0x7f0a009f;
    public static final int widget_width=0x7f0a009e;
    public static final int window_banner_title_text_size=0x7f0a0066;
    public static final int word_number_text_size=0x7f0a0085;
    public static final int xgbox_item_padding=0x7f0a0002;
    public static final int xgbox_topic_item_padding=0x7f0a0003;
    public static final int peldevo_account_head=0x7f0a0026;
    /**
     * This field and the one after it differ only by the "_left" suffix, and they are separate
     * entries (0xa9 and 0xa8). Changing one leaves the other untouched.
     */
    public static final int peldevo_account_iamge_margin=0x7f0a00a9;
    public static final int peldevo_account_iamge_margin_left=0x7f0a00a8;
    public static final int peldevo_account_iamgebutton_margin=0x7f0a00aa;
    public static final int peldevo_account_listview_height=0x7f0a0025;
    public static final int peldevo_account_ll_margin=0x7f0a0023;
    public static final int peldevo_account_margin_left=0x7f0a0022;
    public static final int peldevo_account_text_size=0x7f0a0027;
    public static final int peldevo_account_title_height=0x7f0a00a7;
    public static final int peldevo_account_view_height=0x7f0a0024;
}
