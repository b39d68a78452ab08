/*
 * Queues completion handlers per api in first-in, first-out order, so each asynchronous answer
 * reaches the oldest caller still waiting for that api.
 */
package com.daldavel.module;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Handlers waiting for an asynchronous answer, queued per api. Pop completes the oldest one.
 */
public class C2SModuleCompletionHandlerList {

	/**
	 * The list for an api is created on its first Push and is then kept, even once it is empty.
	 */
	private final Map<C2SModuleApi, LinkedList<C2SModuleCompletionHandler>> handlers = new EnumMap<C2SModuleApi, LinkedList<C2SModuleCompletionHandler>>(C2SModuleApi.class);

	public synchronized void Push(C2SModuleApi api, C2SModuleCompletionHandler handler) {
		if (!handlers.containsKey(api)) handlers.put(api, new LinkedList<C2SModuleCompletionHandler>());
		handlers.get(api).add(handler);
	}

	public void Pop(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
		C2SModuleCompletionHandler handler;
		synchronized (this) {
			LinkedList<C2SModuleCompletionHandler> queue = handlers.get(api);
			// With no waiting handler, the handler is null and the answer is dropped.
			handler = (queue == null) ? null : queue.poll();
		}
		// Called after the lock is released, so the callback can Push again. For example, Push A,
		// then Push B, for SocialShow: the first Pop completes A.
		if (handler != null) handler.onComplete(arg, error);
	}
}
