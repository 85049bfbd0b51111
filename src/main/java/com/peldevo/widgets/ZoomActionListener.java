package com.peldevo.widgets;

/**
 * 图片视图响应
 * 
 */
public interface ZoomActionListener {

    /**
     * 向右滑动事件响应
     * 
     * @return 是否被处理
     */
    public boolean onSwipeRight();

    /**
     * 向左滑动事件响应
     * 
     * @return 是否被处理
     */
    public boolean onSwipeLeft();

    /**
     * 单击事件响应
     */
    public void onSingleTap();

    /**
     * 双击事件响应
     * 
     * @return 是否被处理
     */
    public boolean onDoubleTap();
}
