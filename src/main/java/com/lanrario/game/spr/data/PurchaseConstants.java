/*
 * Holds two shared Layer constants built with ids 1001 and 1002.
 */
package com.lanrario.game.spr.data;

import com.evvebex.ui.Layer;

public final class PurchaseConstants {
	public static final Layer firstPurchase = new Layer(1001);
	public static final Layer secondPurchase = new Layer(1002);
}
