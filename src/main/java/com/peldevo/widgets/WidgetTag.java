package com.peldevo.widgets;

/**
 * 标识接口
 * 
 */
public interface WidgetTag {

}
