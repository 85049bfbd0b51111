package com.peldevo.widgets;

/**
 * Told which row was swiped away; TouchListView builds its fling detector only when one is set.
 */
public interface SwipeListener {
    void remove(int which);
}
