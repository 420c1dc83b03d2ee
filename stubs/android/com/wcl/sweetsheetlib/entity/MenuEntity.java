// Stand-in for the SweetSheet library's menu entry: the icon and title of one menu item.
package com.wcl.sweetsheetlib.entity;

import android.graphics.drawable.Drawable;

public class MenuEntity {

    public Drawable icon;
    public CharSequence title;
}
