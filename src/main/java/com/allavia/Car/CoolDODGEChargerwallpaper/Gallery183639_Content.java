/*
 * Shows one photo at full width. It reads the position from the start intent and builds the asset
 * path from the photo-file list. It then takes the image from ImageCache at once on a cache hit,
 * or later through ImageLoadCallback when the background decode finishes.
 */
package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

// The photo screen: shows, full width, the photo picked in the gallery.
public class Gallery183639_Content extends AndromoActivity {

	private static ModeChecker modeChecker = new ModeChecker();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before findViewById, since initLayout is what sets the content view.
		initLayout();

		ImageView photo = findViewById(R.id.photo);
		// With no index extra the position is -1, so indexing the file array throws.
		String path = "Gallery183639/gallery_0" + "/" + getResources().getStringArray(R.array.Gallery183639_photo_files)[ItemIndexProvider.getIndex(this)];

		// The tag marks the path this view waits for, so a late load for another path is ignored.
		photo.setTag(path);
		BitmapDrawable b = ImageCache.getInstance(this).loadBitmap(path, new ImageLoadCallback(photo, path));

		if (b != null) {
			photo.setImageDrawable(b);
			// On a cache hit nothing is pending, so the marker is cleared at once.
			photo.setTag(null);
		}
	}

	@Override
	protected final boolean isHomeActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTypeName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery183639_activity_title);
	}

	@Override
	protected final boolean isModeEnabled() {
		return modeChecker.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_content);
	}
}
