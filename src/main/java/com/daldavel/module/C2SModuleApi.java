/*
 * Names the api that a queued handler or a delegate result belongs to.
 */
package com.daldavel.module;

public enum C2SModuleApi {
	SocialInitialize,
	SocialShow,
	SocialInfo
}
