/*
 * Supplies a wheel with consecutive integers, where index 0 shows min.
 */
package com.elvirix.lich2016.vannien.wheel;

import android.content.Context;

/**
 * The numbers from min to max, both included.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int min;
	private final int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context);
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence getItemText(int index) {
		return Integer.toString(min + index);
	}

	@Override
	public int getItemsCount() {
		// Example: min 1 and max 12 give 12 items. A max below min gives a count of zero or less.
		return max - min + 1;
	}
}
