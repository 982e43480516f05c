/*
 * Lazily created shared holder of the cart's goods count, zero until set.
 */
package com.garlavex.model;

public class ShoppingCartModel {
	private static ShoppingCartModel instance;
	public int goods_num;

	public static ShoppingCartModel getInstance() {
		if (instance == null) {
			instance = new ShoppingCartModel();
		}
		return instance;
	}
}
