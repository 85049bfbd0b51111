package com.peldevo.widgets;

/**
 * Declares no methods; TouchListView builds its fling detector only when one is set.
 */
public interface SwipeListener {}
