/*
 * Callbacks receiving a wheel when scrolling starts and when it finishes.
 */
package com.elvirix.lich2016.vannien.wheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
