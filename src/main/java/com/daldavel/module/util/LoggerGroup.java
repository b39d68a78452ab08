/*
 * Builds a new Logger on each call; nothing is cached.
 */
package com.daldavel.module.util;

public class LoggerGroup {

	public static Logger createLogger(String tag) {
		return new Logger(tag);
	}
}
