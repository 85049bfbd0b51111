package com.peldevo.widgets;

/**
 * 指示器选择变化侦听器接口
 * 
 */
public interface OnPositionChangedListener {

    /**
     * 指示器选择变化侦听器接口(索引由 <b>0</b> 开始)
     * 
     * @param oldPosition
     *            旧的位置索引
     * @param newPosition
     *            新的位置索引
     */
    public void onPositionChanged(int oldPosition, int newPosition);

}
