package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.app.Activity;
import android.widget.GridView;

public final class ItemIndexProvider {

	// The photo position a screen was started on, or INVALID_POSITION when none was given.
	public static int getIndex(Activity activity) {
		// INVALID_POSITION is -1.
		return activity.getIntent().getIntExtra("index_position", GridView.INVALID_POSITION);
	}
}
