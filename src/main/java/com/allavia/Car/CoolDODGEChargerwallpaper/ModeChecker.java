package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.content.Context;

public class ModeChecker {

	// "none" means the screen needs no mode, so it is always enabled.
	public boolean isEnabled(Context context, String mode) {
		// Any other mode, and null, gives false; the context is not read.
		return "none".equals(mode);
	}
}
