package com.peldevo.widgets;

/**
 * PagedView 侦听器
 * 
 */
public interface PagedViewListener {

    /**
     * 左右滑动事件处理
     * 
     * @param leftItemIndex
     *            左边条目索引
     * @param widthOffset
     *            宽度偏移量
     */
    public void onPageScrolled(int leftItemIndex, int widthOffset);

    /**
     * 滚动开始事件处理
     */
    public void onScrollStart();

    /**
     * 滚动结束事件处理
     */
    public void onScrollEnd();

}
