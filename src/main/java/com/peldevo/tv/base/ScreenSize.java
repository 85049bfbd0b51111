/*
 * Three screen size classes, declared from largest to smallest.
 */
package com.peldevo.tv.base;

public enum ScreenSize {
	XLARGE,
	LARGE,
	NORMAL
}
