package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.app.ActivityManager;

public final class FeatureGate {

	// True while an automated monkey run drives the UI, which must not change the wallpaper.
	public static boolean isRestricted() {
		return ActivityManager.isUserAMonkey();
	}
}
