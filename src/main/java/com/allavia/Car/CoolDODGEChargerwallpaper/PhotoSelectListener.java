/*
 * Single-method callback that receives a selected item's position.
 */
package com.allavia.Car.CoolDODGEChargerwallpaper;

public interface PhotoSelectListener {

	void onItemSelected(int position);
}
