// Stand-in for the ad network, which is not rebuilt: one plain placeholder banner.
package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdHelper {

	public static void showAd(Activity activity, LinearLayout layout) {

		if (layout == null) {
			return;
		}

		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));

		// Replaces the banner before, as refreshLayout shows it again
		layout.removeAllViews();
		layout.addView(banner);
	}
}
