/*
 * Fragment type adding nothing beyond what BaseFragment already provides.
 */
package com.garlavex.fragment;

import com.braneza.BeeFramework.fragment.BaseFragment;

public class B0_IndexFragment extends BaseFragment {
}
