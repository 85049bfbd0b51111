package com.peldevo.tv;

/**
 * Each value packs the app package byte 0x7f, the type byte 0x04 and a 16-bit entry index. For
 * example, push_left_in_highspeed is 0x7f04000a, which is entry 10. Here the indices run from 0 to
 * 0x19 (25) without gaps, in name order.
 */
public final class R$anim {
    public static final int alpha_enter=0x7f040000;
    public static final int alpha_exit=0x7f040001;
    public static final int del_done=0x7f040002;
    public static final int down_scale=0x7f040003;
    public static final int front_scale=0x7f040004;
    public static final int more_in=0x7f040005;
    public static final int more_out=0x7f040006;
    public static final int push_down_in=0x7f040007;
    public static final int push_down_out=0x7f040008;
    public static final int push_left_in=0x7f040009;
    public static final int push_left_in_highspeed=0x7f04000a;
    public static final int push_left_out=0x7f04000b;
    public static final int push_left_out_highspeed=0x7f04000c;
    public static final int push_right_in=0x7f04000d;
    public static final int push_right_in_highspeed=0x7f04000e;
    public static final int push_right_out=0x7f04000f;
    public static final int push_right_out_highspeed=0x7f040010;
    public static final int push_up_in=0x7f040011;
    public static final int push_up_out=0x7f040012;
    public static final int section_item_hide=0x7f040013;
    public static final int side_left_in=0x7f040014;
    public static final int side_left_out=0x7f040015;
    public static final int side_right_in=0x7f040016;
    public static final int side_right_out=0x7f040017;
    public static final int stay=0x7f040018;
    public static final int up_scale=0x7f040019;
}
