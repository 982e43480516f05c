/*
 * Fragment type adding nothing beyond what BaseFragment already provides.
 */
package com.garlavex.fragment;

import com.braneza.BeeFramework.fragment.BaseFragment;

public class C0_ShoppingCartFragment extends BaseFragment {
}
