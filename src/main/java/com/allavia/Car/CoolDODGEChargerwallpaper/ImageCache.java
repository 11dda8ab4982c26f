package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The app's one image cache: decodes assets off the main thread and keeps them in memory.
public final class ImageCache {

	/**
	 * Built once with the application context, so the cache keeps no activity alive.
	 */
	private static ImageCache instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One worker thread: decodes run one at a time, in the order they are asked.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	// An eighth of the heap, counted in kilobytes
	private final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			// Counted in kilobytes to match the limit: a 120x120 bitmap at 4 bytes a pixel is
			// 57600 bytes, counted as 56.
			return value.getBitmap().getByteCount() / 1024;
		}
	};

	private ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two threads cannot each build a cache; the first caller's context is the one
	 * kept.
	 */
	public static synchronized ImageCache getInstance(Context context) {

		if (instance == null) {
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	// Returns the cached image at once, or null while the callback waits for it.
	public BitmapDrawable loadBitmap(final String assetPath, final ImageLoadCallback callback) {

		BitmapDrawable cached = memoryCache.get(assetPath);

		if (cached != null) {
			return cached;
		}

		// Two calls for one path before it is cached both decode it, and both callbacks are
		// posted.
		executor.execute(new Runnable() {
			@Override
			public void run() {

				Bitmap bitmap = null;

				try (InputStream in = context.getAssets().open(assetPath)) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// An unreadable asset gives no image
				if (bitmap == null) {
					// No callback is posted, so the view keeps its tag and its earlier image.
					return;
				}

				final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				// Stored before the callback is posted, so a view bound afterwards gets it from
				// loadBitmap at once.
				memoryCache.put(assetPath, drawable);

				// Views may only be touched on the main thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
