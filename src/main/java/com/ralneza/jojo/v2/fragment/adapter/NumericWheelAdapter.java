package com.ralneza.jojo.v2.fragment.adapter;

/**
 * Wheel adapter over the whole numbers min..max; index 0 is min. An optional String.format
 * pattern (e.g. "%02d") formats each number.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// For example, 1..12 gives 12 items. When max is below min the count is 0 or negative.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last numbers are measured, e.g. -5..3 gives 2 for "-5". This needs at
		// least one item, since getItem returns null otherwise.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
