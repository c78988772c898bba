/*
 * Eviction happens inside add: with limit 3 holding a, b, c, adding d first polls a and leaves b,
 * c, d.
 */
package cn.uc.paysdk.common.utils;

import java.util.LinkedList;

/**
 * 定长队列：满时丢弃最早的元素
 */
public class LimitQueue<E> extends LinkedList<E> {
	private final int limit;

	public LimitQueue(int limit) {
		this.limit = limit;
	}

	@Override
	public boolean add(E e) {
		while (size() >= limit) {
			poll();
		}
		return super.add(e);
	}
}
