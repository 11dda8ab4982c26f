// Stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the SDK 35
// jar lacks; without it WallpaperManager.getInstance fails with NoClassDefFoundError.
package android.app.wallpaper;

/**
 * Empty, unlike Android's class of this name.
 */
public final class WallpaperDescription {
}
