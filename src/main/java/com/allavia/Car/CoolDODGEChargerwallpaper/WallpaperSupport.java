package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperSupport {

	// The SDK check in setAsWallpaper already takes the chooser on every version the app runs on.
	public static boolean useChooser() {
		return false;
	}

	// The app has no other handler, so a photo that no app takes is set directly.
	public static boolean hasAlternativeHandler() {
		return false;
	}

	public static void launchAlternativeHandler(Activity activity) {
		// A system chooser over ACTION_SET_WALLPAPER, titled from the app's resources.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}
}
