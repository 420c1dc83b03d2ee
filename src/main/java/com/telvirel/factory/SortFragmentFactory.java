/*
 * Uses the same lazy create-then-cache scheme as the tab factory, here for three SortBaseFragment
 * types. The cache belongs to each factory instance, so two factories hand out different fragments
 * for the same position.
 */
package com.telvirel.factory;

import android.support.v4.util.SparseArrayCompat;

import com.telvirel.base.SortBaseFragment;
import com.telvirel.fragment.child.sortchild.SortHotFragment;
import com.telvirel.fragment.child.sortchild.SortNewFragment;
import com.telvirel.fragment.child.sortchild.SortSortFragment;

public class SortFragmentFactory {

    private SparseArrayCompat<SortBaseFragment> caches = new SparseArrayCompat<>();

    public SortBaseFragment getFragment(int position) {

        SortBaseFragment tempFragment = caches.get(position);

        if (tempFragment == null) {
            switch (position) {
                case 0:
                    tempFragment = new SortHotFragment();
                    break;
                case 1:
                    tempFragment = new SortNewFragment();
                    break;
                case 2:
                    tempFragment = new SortSortFragment();
                    break;
            }
            // Any position other than 0, 1 or 2 stores and returns null.
            caches.put(position, tempFragment);
        }

        return tempFragment;

    }
}
