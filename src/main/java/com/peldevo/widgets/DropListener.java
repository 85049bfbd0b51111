package com.peldevo.widgets;

/**
 * Declares no methods; TouchListView only checks whether one is set.
 */
public interface DropListener {}
