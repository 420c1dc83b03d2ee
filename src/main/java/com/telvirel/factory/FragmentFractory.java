/*
 * Maps tab positions 0 to 4 to BaseFragment instances, creating each one on first request and
 * returning that same object afterwards. The cache is static, so instances live for the whole
 * process and are shared by every caller.
 */
package com.telvirel.factory;

import android.support.v4.util.SparseArrayCompat;

import com.galveza.base.BaseFragment;
import com.telvirel.fragment.child.BestWallpaper;
import com.telvirel.fragment.child.HotFragment;
import com.telvirel.fragment.child.NewFaragment;
import com.telvirel.fragment.child.SortFragment;
import com.telvirel.fragment.child.SubjectFragment;

public class FragmentFractory {

    static SparseArrayCompat<BaseFragment> caches = new SparseArrayCompat<BaseFragment>();

    public static BaseFragment getFragment(int position) {
        BaseFragment tempFragment = caches.get(position);

        if (tempFragment == null) {
            switch (position) {
                case 0:
                    tempFragment = new BestWallpaper();
                    break;
                case 1:
                    tempFragment = new HotFragment();
                    break;
                case 2:
                    tempFragment = new NewFaragment();
                    break;
                case 3:
                    tempFragment = new SubjectFragment();
                    break;
                case 4:
                    tempFragment = new SortFragment();
                    break;
            }
            // Positions outside 0 to 4 leave tempFragment null; null is stored and returned, so
            // such a position is looked up afresh each time and always yields null.
            caches.put(position, tempFragment);
        }

        return tempFragment;

    }
}
