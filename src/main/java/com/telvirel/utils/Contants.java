/*
 * Shared string constants: HTTP endpoints of the wallpaper backend, plus names of which LOADNAME
 * and PUZZLENAME are folder names that LoadImageUtils creates under AppTools.getBootFile().
 */
package com.telvirel.utils;

public interface Contants {
    String URL="http://api.bizhi.wallpaper.example/w/";
    String PATCHURL="http://api.bizhi.wallpaper.example/w/androidUpdate/";
    String IMGURL="http://api.ring.wallpaper.example/crt/getImgResource.do";
    String COLORRING="http://tongji.wallpaper.example/normal/n/getWords/2/2.do";
    String SELECTURL="http://api.bizhi.wallpaper.example/w/home.do";
    /**
     * Ends in "v=", so callers append a version value to form the query.
     */
    String LOADVERSION="http://api.bizhi.wallpaper.example/w/checkUpdate2.do?v=";
    String UPDATEURL="http://api.bizhi.wallpaper.example/w/getVersionDialog/2/2/";
    String FILENAME="51Wallpaper";
    String EDITNAME="editWallpaper";
    String TEMPNAME="tempWallpaper";
     String COLORPATH="colorPath";
    String LOADNAME="loadWallpaper";
    String PUZZLENAME="puzzleWallpaper";
}
