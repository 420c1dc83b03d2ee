package com.telvirel.base;

import com.galveza.base.BaseFragment;

/**
 * The kind of fragment SortFragmentFactory hands to Act_Sort's pager.
 */
public abstract class SortBaseFragment extends BaseFragment {
}
