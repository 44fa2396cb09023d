/*
 * Enumerates the kinds of map unlock condition as plain constants.
 */
package com.lanrario.game.spr.data;

public enum MapUnlockType {
	NotLock,
	
	Coin,
	
	Diamon,
	
	StarCount
}
