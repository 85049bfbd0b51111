package com.peldevo.widgets;

/**
 * 标记接口
 * 
 */
public interface WidgetMarker {
}
