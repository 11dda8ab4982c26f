/*
 * Robolectric tests of the two long-press actions, picked by group id: group 1 saves the photo and
 * hands it on, group 3 shares it. Saving needs WRITE_EXTERNAL_STORAGE. With it, the photo is
 * copied under Pictures and offered through an ATTACH_DATA chooser, or set directly when no app
 * takes it. Without it, the permission is requested with code 2, after a rationale dialog when
 * Android asks for one. Sharing sends a FileAssetProvider URI.
 */
package com.allavia.Car.CoolDODGEChargerwallpaper;

import static com.allavia.Car.CoolDODGEChargerwallpaper.GalleryTest.menuItem;
import static com.allavia.Car.CoolDODGEChargerwallpaper.GalleryTest.startGallery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Set as wallpaper and share, picked from a thumbnail's context menu.
@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {

	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Permission grants and denials are made on this application's shadow, which the gallery then
	 * checks.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Where a saved copy lands: the app's folder in the public Pictures directory.
	 */
	static File saved(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cool DODGE Charger Wallpaper/" + name);
	}

	/**
	 * Raw asset bytes, to compare saved or shared files byte for byte.
	 */
	byte[] asset(String name) throws Exception {
		return app.getAssets().open("Gallery183639/gallery_0/" + name).readAllBytes();
	}

	@Test
	public void wallpaperIsSavedAndOfferedToSetAs() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		Gallery183639 gallery = startGallery();

		// Cell 2 holds photo_3.jpg: positions count from 0, file names from 1.
		gallery.onContextItemSelected(menuItem(gallery, 2, 1));

		assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://media", attach.getData().toString().substring(0, 15));
		assertEquals("image/*", attach.getType());
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);

		gallery.onContextItemSelected(menuItem(gallery, 0, 1));
		// A second save goes to wallpaper1.jpg instead of overwriting wallpaper.jpg.
		assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
	}

	@Test
	public void withNoSetAsAppTheWallpaperIsSetDirectly() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		// With activity checking on, a start that no activity resolves fails, so the action falls
		// back to setting the wallpaper itself.
		shadowOf(app).checkActivities(true);
		Gallery183639 gallery = startGallery();

		gallery.onContextItemSelected(menuItem(gallery, 1, 1));

		// 480 is the width of photo_2.jpg, the photo in cell 1.
		assertEquals(480, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		// The system sends this broadcast; Robolectric does not
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

		// A second broadcast brings no second toast: the success message shows once.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutPermissionItIsAskedAndOnlyAGrantSaves() throws Exception {
		shadowOf(app).denyPermissions(WRITE);
		Gallery183639 gallery = startGallery();

		gallery.onContextItemSelected(menuItem(gallery, 0, 1));

		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
		// A denial and an empty result, as from a cancelled request, both save nothing; only the
		// grant writes wallpaper.jpg.
		gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertFalse(saved("wallpaper.jpg").exists());
		gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(saved("wallpaper.jpg").exists());
	}

	@Test
	public void rationaleDialogAsksOnPositiveButton() throws Exception {
		shadowOf(app).denyPermissions(WRITE);
		Gallery183639 gallery = startGallery();
		// With a rationale due, the app shows the explanation dialog and requests nothing until
		// its positive button is pressed.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

		gallery.onContextItemSelected(menuItem(gallery, 0, 1));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's listener, which then requests with code 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void shareHandsOutAProviderUriOfThePhoto() throws Exception {
		Gallery183639 gallery = startGallery();

		gallery.onContextItemSelected(menuItem(gallery, 1, 3));

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's class name and the path is the asset path, which
		// FileAssetProvider opens after dropping the leading slash.
		assertEquals("content://com.allavia.Car.CoolDODGEChargerwallpaper.provider.FileAssetProvider/Gallery183639/gallery_0/photo_2.jpg", stream.toString());
		assertArrayEquals(asset("photo_2.jpg"), gallery.getContentResolver().openInputStream(stream).readAllBytes());

		try {
			// An unknown asset name makes the provider's IOException surface as
			// FileNotFoundException.
			gallery.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "none.jpg"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
