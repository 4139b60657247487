/*
 * getItem returns null for any index outside 0..length-1 instead of throwing. getMaximumLength is
 * the longest toString() among the items; for example, {"a", "bcd"} gives 3.
 */
package com.ralneza.jojo.v2.fragment.adapter;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
