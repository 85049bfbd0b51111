package com.peldevo.tv;

/**
 * Array IDs use type byte 0x06, but their indices are not in name order. section_long is entry 0
 * and paging_method_values is entry 0x0e (14), so sorting the fields by name says nothing about ID
 * order.
 */
public final class R$array {
    public static final int article_num_value=0x7f060008;
    public static final int font_size_array=0x7f060004;
    public static final int font_size_values=0x7f060007;
    public static final int image_oper=0x7f060003;
    public static final int image_source=0x7f060002;
    public static final int lock_screen=0x7f060005;
    public static final int lock_screen_value=0x7f060006;
    public static final int paging_method_entries=0x7f06000d;
    public static final int paging_method_values=0x7f06000e;
    public static final int read_mode_type=0x7f06000a;
    public static final int read_mode_type_value=0x7f06000b;
    public static final int section_auto_refresh_type=0x7f060009;
    public static final int section_auto_refresh_type_value=0x7f06000c;
    public static final int section_long=0x7f060000;
    public static final int section_long_without_remove=0x7f060001;
}
