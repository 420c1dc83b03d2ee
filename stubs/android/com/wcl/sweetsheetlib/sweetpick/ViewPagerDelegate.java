// Stand-in for the SweetSheet library's ViewPagerDelegate: the sheet's style; this stand-in has
// only one, so it holds nothing.
package com.wcl.sweetsheetlib.sweetpick;

public class ViewPagerDelegate {
}
