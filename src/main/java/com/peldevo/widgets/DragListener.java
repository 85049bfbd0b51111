package com.peldevo.widgets;

/**
 * Told by TouchListView each time the dragged row's drop position changes.
 */
public interface DragListener {
    void drag(int from, int to);
}
