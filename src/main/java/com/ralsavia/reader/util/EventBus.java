package com.ralsavia.reader.util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Objects that listen for app events; held weakly so registering keeps nothing alive.
 */
public class EventBus {

	private static final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

	public static synchronized void register(Object subscriber) {
		subscribers.add(subscriber);
	}
}
