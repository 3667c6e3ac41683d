/*
 * Two setup steps; ExchangeDayActivity runs getPropertiesFromUI, then setElementFromLayout.
 */
package com.elvirix.lich2016.vannien;

public interface IBase {
	public void setElementFromLayout();
	public void getPropertiesFromUI();
}
