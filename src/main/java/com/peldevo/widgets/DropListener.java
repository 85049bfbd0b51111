package com.peldevo.widgets;

/**
 * Told by TouchListView where a dragged row was dropped: from its start position to the new one.
 */
public interface DropListener {
    void drop(int from, int to);
}
