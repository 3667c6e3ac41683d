/*
 * Callback receiving a wheel and the index of a clicked item.
 */
package com.elvirix.lich2016.vannien.wheel;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
