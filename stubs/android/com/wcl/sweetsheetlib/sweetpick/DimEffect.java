// Stand-in for the SweetSheet library's dim effect: how dark (0 to 1) the rest of the screen gets.
package com.wcl.sweetsheetlib.sweetpick;

public class DimEffect {

    private final float mValue;

    public DimEffect(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
