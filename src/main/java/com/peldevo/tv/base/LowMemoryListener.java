/*
 * Callback that App.onLowMemory calls on each live registered listener to free memory.
 */
package com.peldevo.tv.base;

public abstract interface LowMemoryListener {
	abstract void release();
}
