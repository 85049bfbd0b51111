/*
 * Stand-in for the iFlytek speech SDK's parameter constants, which can't be had here.
 */
package com.iflytek.param;

public class ParamKeys {
    // a merged value replaces the one already set
    public static final boolean MERGE_MODE = true;
}
