/*
 * A RelativeLayout that, after each size change, sets its layout-params height to its new width
 * and then calls an optional SizeChangeListener. The cast to AbsListView.LayoutParams requires the
 * view to sit in a list or grid, or it throws ClassCastException.
 */
package com.elvirix.lich2016.vannien.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	public SizeChangeListener mListener;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	// Keeps the layout square: the height follows the width.
	@Override
	public void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();
		// For example, a width of 300 px gives a height of 300 px, and setLayoutParams then
		// requests a new layout pass.
		params.height = width;
		setLayoutParams(params);
		// The listener runs after the new height is set.
		if (mListener != null) mListener.onSizeChanged();
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Replaces any earlier listener, and null turns notifications off.
	 */
	public void setOnSizeChangeListener(SizeChangeListener listener) {
		mListener = listener;
	}
	public interface SizeChangeListener {
		void onSizeChanged();
	}
}
