/*
 * Stand-in for the ONE store billing app's response, not available here: the JSON content that
 * IapPlugin answers.
 */
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {

	private final String content;

	public IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content.getBytes(StandardCharsets.UTF_8).length;
	}

	public String getContentToString() {
		return content;
	}
}
