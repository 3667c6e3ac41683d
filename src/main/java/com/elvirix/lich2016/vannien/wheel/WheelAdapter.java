/*
 * Adapter contract: item text by index, item count and maximum length.
 */
package com.elvirix.lich2016.vannien.wheel;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
