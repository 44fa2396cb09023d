/*
 * Enumerates shop item categories as plain constants with no extra data.
 */
package com.lanrario.game.spr.data;

public enum ShopItemType {
	Role,
	Item,
	Diamond,
	Coin;
}
