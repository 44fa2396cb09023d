/*
 * Fixed ids for the coin and diamond items and the role count, plus one mutable debug flag; coin,
 * diamond and coinCurrency are aliases of the two section ids.
 */
package com.lanrario.game.spr.data;

/**
 * Save keys and shared constants. Item 1 is coins and item 2 is diamonds.
 */
public final class DataKeys {
	/** 金币道具 id */
	public static final int FIRST_SECTION = 1;
	/** 钻石道具 id */
	public static final int SECOND_SECTION = 2;

	public static final int coin = FIRST_SECTION;
	public static final int diamond = SECOND_SECTION;
	/** price[0] value that means the price is in coins */
	public static final int coinCurrency = FIRST_SECTION;

	/** 角色数量 */
	public static final int ROLE_COUNT = 4;

	public static boolean debugDraw = false;
}
