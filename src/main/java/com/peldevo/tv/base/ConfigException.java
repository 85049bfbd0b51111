/*
 * Checked AppException subtype carrying only a message, so callers can catch it apart from other
 * AppExceptions.
 */
package com.peldevo.tv.base;

public final class ConfigException extends AppException {

	public ConfigException(String message) {
		super(message);
	}
}
