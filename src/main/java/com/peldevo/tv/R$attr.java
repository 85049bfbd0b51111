package com.peldevo.tv;

/**
 * Attribute IDs use type byte 0x01. For example, checkAll is entry 0 and separator, at 0x7f010001,
 * is entry 1.
 */
public final class R$attr {
    public static final int checkAll=0x7f010000;
    public static final int dragndrop_background=0x7f010005;
    public static final int expanded_height=0x7f010003;
    public static final int grabber=0x7f010004;
    public static final int normal_height=0x7f010002;
    public static final int remove_mode=0x7f010006;
    public static final int separator=0x7f010001;
}
