/*
 * Checks that C2SModuleCompletionHandlerList answers each API's handlers in push order.
 */
package com.daldavel.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleRulesTest {

	@Test
	public void handlersAnswerOldestFirstPerApi() {
		C2SModuleCompletionHandlerList list = new C2SModuleCompletionHandlerList();
		List<String> calls = new ArrayList<String>();
		list.Push(C2SModuleApi.SocialShow, (arg, error) -> calls.add("show1"));
		list.Push(C2SModuleApi.SocialInitialize, (arg, error) -> calls.add("init"));
		list.Push(C2SModuleApi.SocialShow, (arg, error) -> calls.add("show2"));

		// Trace: Show calls show1, Info finds no handler, Show calls show2, the last Show finds
		// none left; init is never popped.
		list.Pop(C2SModuleApi.SocialShow, null, null);
		list.Pop(C2SModuleApi.SocialInfo, null, null);
		list.Pop(C2SModuleApi.SocialShow, null, null);
		list.Pop(C2SModuleApi.SocialShow, null, null);
		assertEquals(Arrays.asList("show1", "show2"), calls);
	}
}
