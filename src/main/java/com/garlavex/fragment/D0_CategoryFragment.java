/*
 * Fragment type adding nothing beyond what BaseFragment already provides.
 */
package com.garlavex.fragment;

import com.braneza.BeeFramework.fragment.BaseFragment;

public class D0_CategoryFragment extends BaseFragment {
}
