/*
 * Receives the index of the item the wheel settles on.
 */
package com.telvirel.view.selectview;

/**
 * 滚轮选中回调
 */
public interface LoopListener {
    void onItemSelect(int item);
}
