/*
 * Checked exception that carries only a message; ConfigException extends it.
 */
package com.peldevo.tv.base;

public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}
}
