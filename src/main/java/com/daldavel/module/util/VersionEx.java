/*
 * Holds five version parts and prints them; the three numbers always print, the last two only when
 * set.
 */
package com.daldavel.module.util;

/**
 * major.minor.build, then "-status" and ".revision" only when given. Example: 1.0.2
 */
public class VersionEx {

	private final int major;
	private final int minor;
	private final int build;
	private final String status;
	private final int revision;

	public VersionEx(int major, int minor, int build, String status, int revision) {
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.status = status;
		this.revision = revision;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(major).append('.').append(minor).append('.').append(build);
		// A null or empty status is left out.
		if (status != null && status.length() > 0) sb.append('-').append(status);
		// Revision 0 is left out, so (1, 0, 2, "beta", 3) prints 1.0.2-beta.3 and (1, 0, 2, null,
		// 0) prints 1.0.2.
		if (revision != 0) sb.append('.').append(revision);
		return sb.toString();
	}
}
