/*
 * Robolectric tests of the gallery and photo screens. startGallery launches the gallery as the
 * launcher would, then polls until every cell shows a thumbnail. The other helpers reach cells by
 * child index, which equals position only while the grid is unscrolled. longPress reads the
 * context menu off the latest AlertDialog.
 */
package com.allavia.Car.CoolDODGEChargerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * setup drives the activity through create, start, resume and visible, so the grid is laid out
	 * before the wait begins.
	 */
	static Gallery183639 startGallery() throws InterruptedException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Gallery183639 gallery = Robolectric.buildActivity(Gallery183639.class, main).setup().get();
		waitFor(() -> filled(grid(gallery)));
		return gallery;
	}

	// Images load off the main thread and arrive through the main looper
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 10 ms, about two seconds; idling runs the callbacks that ImageCache
		// posts. Running out of time returns quietly, so the caller's assertions report the
		// unfinished load.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static boolean filled(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		// An empty grid, as before its first layout, counts as not filled, so waitFor keeps
		// polling.
		return grid.getChildCount() > 0;
	}

	static GridView grid(Gallery183639 gallery) {
		return gallery.findViewById(R.id.recycler);
	}

	static ImageView thumbnail(Gallery183639 gallery, int position) {
		return grid(gallery).getChildAt(position).findViewById(R.id.thumbnail);
	}

	// The context menu a long-press on the cell opens
	static ListAdapter longPress(Gallery183639 gallery, int position) {
		// Idling lets the menu dialog appear before it is read; its adapter's items are the menu's
		// MenuItems.
		grid(gallery).getChildAt(position).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
	}

	static MenuItem menuItem(Gallery183639 gallery, int position, int group) {
		ListAdapter menu = longPress(gallery, position);
		// Returns the first item of the given group, or null when none has it; group 1 is set as
		// wallpaper, group 3 share.
		for (int i = 0; i < menu.getCount(); i++) {
			if (((MenuItem) menu.getItem(i)).getGroupId() == group) {
				return (MenuItem) menu.getItem(i);
			}
		}
		return null;
	}

	@Test
	public void opensGridOfThumbnailsWithTitleAndAd() throws Exception {
		Gallery183639 gallery = startGallery();
		GridView grid = grid(gallery);

		assertEquals("Car Wallpapers", gallery.getTitle().toString());
		// One cell per entry of the index-file list, so every thumbnail is on screen at once.
		assertEquals(gallery.getResources().getStringArray(R.array.Gallery183639_photo_index_files).length, grid.getChildCount());
		// 320 px wide: a thumb of 106 fits 3.02 times, rounded up to 4 columns of 80
		assertEquals(4, grid.getNumColumns());
		assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
		LinearLayout ad = gallery.findViewById(R.id.contentAdLayout);
		// AdHelper puts exactly one banner view in this layout.
		assertEquals(1, ad.getChildCount());

		// A rotation re-lays the chrome and reloads the ad
		ad.removeAllViews();
		gallery.onConfigurationChanged(gallery.getResources().getConfiguration());
		assertEquals(1, ad.getChildCount());
	}

	@Test
	public void thumbnailsLoadAndAreCached() throws Exception {
		Gallery183639 gallery = startGallery();

		// 120 is the thumbnails' decoded width; a null tag shows each load reached its view and
		// cleared the marker.
		for (int i = 0; i < 3; i++) {
			Drawable d = thumbnail(gallery, i).getDrawable();
			assertEquals(120, d.getIntrinsicWidth());
			assertNull(thumbnail(gallery, i).getTag());
		}
		ImageView view = new ImageView(gallery);
		// Cell 1 shows thumb_2.jpg, as positions count from 0 and file names from 1; a cache hit
		// returns the same drawable and never calls back, so the throwaway view does nothing.
		assertSame(thumbnail(gallery, 1).getDrawable(), ImageCache.getInstance(gallery).loadBitmap("Gallery183639/gallery_0/thumb_2.jpg", new ImageLoadCallback(view, "")));
	}

	@Test
	public void recycledViewKeepsItsNewImage() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ColorDrawable current = new ColorDrawable();
		view.setImageDrawable(current);
		// The view was rebound to thumb_3.jpg before the stale thumb_1.jpg load lands; the
		// mismatch leaves drawable and tag untouched, so the null image is never used.
		view.setTag("Gallery183639/gallery_0/thumb_3.jpg");

		new ImageLoadCallback(view, "Gallery183639/gallery_0/thumb_1.jpg").onImageLoaded(null);

		assertSame(current, view.getDrawable());
		assertEquals("Gallery183639/gallery_0/thumb_3.jpg", view.getTag());
	}

	@Test
	public void tapOpensThatPhoto() throws Exception {
		Gallery183639 gallery = startGallery();
		grid(gallery).getChildAt(1).performClick();

		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery183639_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Built from the started intent, the photo screen reads index 1; 480 is that photo's
		// decoded width.
		Gallery183639_Content content = Robolectric.buildActivity(Gallery183639_Content.class, started).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		waitFor(() -> photo.getDrawable() != null);
		assertEquals(480, photo.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void longPressMenuOffersWallpaperAndShare() throws Exception {
		ListAdapter menu = longPress(startGallery(), 2);

		assertEquals("Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(2, menu.getCount());
		MenuItem wallpaper = (MenuItem) menu.getItem(0);
		MenuItem share = (MenuItem) menu.getItem(1);
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(3, share.getGroupId());
		// Both items share item id 2, so a handler must tell them apart by group id.
		assertEquals(2, wallpaper.getItemId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void upGoesToGalleryOrClosesIt() throws Exception {
		// Only the index extra is needed; Up targets the gallery as the first of the activity
		// classes, while on the gallery itself Up finishes it.
		Intent open = new Intent().putExtra("index_position", 0);
		Gallery183639_Content content = Robolectric.buildActivity(Gallery183639_Content.class, open).setup().get();

		content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

		Intent up = shadowOf(content).getNextStartedActivity();
		assertEquals(Gallery183639.class.getName(), up.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Gallery183639 gallery = startGallery();
		gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(true, gallery.isFinishing());
	}
}
