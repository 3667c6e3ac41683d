package com.elvirix.lich2016.vannien.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter of a WheelView: each item is a TextView showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {

	protected final Context context;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/** Item text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Styles an item; subclasses may add to it after calling super. */
	public void configureTextView(TextView view) {
		view.setTextColor(0xFF212121);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
	}

	/** The item's view, reusing cachedView when it is a TextView. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}
}
