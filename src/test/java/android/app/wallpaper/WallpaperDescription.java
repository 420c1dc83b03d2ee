package android.app.wallpaper;

/**
 * Stand-in for a host class: Robolectric 4.18.1's WallpaperManager shadow names this class, which
 * the sdk 35 android-all jar lacks, so WallpaperManager.getInstance failed without it.
 */
public final class WallpaperDescription {
}
