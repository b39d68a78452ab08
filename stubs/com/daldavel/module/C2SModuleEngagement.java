/*
 * Stand-in for the Engagement module, a service not available here.
 */
package com.daldavel.module;

public class C2SModuleEngagement extends C2SModule {
}
