package com.telvirel.base;

/**
 * Base of the wallpaper screens; it shares everything with BaseOtherActivity.
 */
public abstract class BaseWallpaperActivity extends BaseOtherActivity {
}
