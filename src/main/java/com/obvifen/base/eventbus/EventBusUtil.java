/*
 * Thin static wrappers over the default EventBus instance.
 */
package com.obvifen.base.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 默认总线的封装
 */
public class EventBusUtil {

	public static void register(Object subscriber) {
		// The check comes first because EventBus throws when a subscriber that is already
		// registered registers again, so repeated register calls are harmless.
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unRegister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public static void postSticky(Object event) {
		EventBus.getDefault().postSticky(event);
	}

	public static void removeStickyEvent(Object event) {
		EventBus.getDefault().removeStickyEvent(event);
	}
}
