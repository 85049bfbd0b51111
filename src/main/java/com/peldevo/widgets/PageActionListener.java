package com.peldevo.widgets;

/**
 * 页面切换响应
 * 
 */
public interface PageActionListener {

    /**
     * 显示前一个内容页面
     */
    public void showPrevious();

    /**
     * 显示下一个内容页面
     */
    public void showNext();
}
