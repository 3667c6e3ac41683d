/*
 * Callback receiving a wheel with its old and new values.
 */
package com.elvirix.lich2016.vannien.wheel;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
