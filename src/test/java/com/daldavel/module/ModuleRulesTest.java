package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daldavel.module.hiveiap.Constants;
import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.onestore.helper.ConverterFactory;
import com.daldavel.module.util.VersionEx;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleRulesTest {

	@Test
	public void argumentsReadJsonValues() {
		C2SModuleArgument arg = C2SModule.gson.fromJson("{\"n\":3,\"b\":true,\"o\":{\"k\":\"v\"}}", C2SModuleArgument.class);

		assertEquals(3, arg.getInteger("n"));
		assertEquals(0, arg.getInteger("missing"));
		assertTrue(arg.getBoolean("b"));
		assertFalse(arg.getBoolean("missing"));
		assertEquals("v", ((C2SModuleArgument) arg.getObject("o")).getString("k"));
	}

	@Test
	public void handlersAnswerOldestFirstPerApi() {
		C2SModuleCompletionHandlerList list = new C2SModuleCompletionHandlerList();
		List<String> calls = new ArrayList<String>();
		list.Push(C2SModuleApi.SocialShow, (arg, error) -> calls.add("show1"));
		list.Push(C2SModuleApi.SocialInitialize, (arg, error) -> calls.add("init"));
		list.Push(C2SModuleApi.SocialShow, (arg, error) -> calls.add("show2"));

		list.Pop(C2SModuleApi.SocialShow, null, null);
		list.Pop(C2SModuleApi.SocialInfo, null, null);
		list.Pop(C2SModuleApi.SocialShow, null, null);
		list.Pop(C2SModuleApi.SocialShow, null, null);
		assertEquals(Arrays.asList("show1", "show2"), calls);
	}

	@Test
	public void hiveiapRules() {
		assertEquals("1.0.2", Constants.Version);
		assertEquals("2.1.0-beta.3", new VersionEx(2, 1, 0, "beta", 3).toString());
		try {
			new HiveIAPUser(null, "k1", null, "k2");
			fail("a user needs a uid or a vid");
		} catch (HiveIAPException expected) {
		}
		assertNull(ConverterFactory.getConverter().fromJson("{bad"));
		assertNull(ConverterFactory.getConverter().fromJson("{}"));
	}
}
