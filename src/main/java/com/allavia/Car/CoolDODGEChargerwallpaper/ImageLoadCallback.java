package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

// Hands a loaded image to its view, unless the view has been recycled for another photo.
public class ImageLoadCallback {

	private final ImageView view;
	private final String path;

	public ImageLoadCallback(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	public void onImageLoaded(BitmapDrawable drawable) {

		// A tag that differs, or is null, means the view now waits for another photo; the image
		// stays cached.
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// With the tag cleared, no later callback can match and replace this image.
			view.setTag(null);
		}
	}
}
