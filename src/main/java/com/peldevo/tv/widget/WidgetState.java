/*
 * Holds one widget's current position, item count and item list, as owned by a WidgetStateManager.
 */
package com.peldevo.tv.widget;

import java.util.List;

final class WidgetState {
	final WidgetStateManager owner;
	int index;
	int count;
	List items;

	WidgetState(WidgetStateManager widgetStateManager) {
		this.owner = widgetStateManager;
	}
}
