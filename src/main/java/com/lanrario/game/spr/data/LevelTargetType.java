/*
 * Lists level goal kinds with 1-based ids: getId returns the ordinal plus one, and getTypeById
 * reverses that.
 */
package com.lanrario.game.spr.data;

public enum LevelTargetType {
	ScoreTarget,
	CollectMapElement,
	UsePowerItemCount,
	UseItemCount,
	FlyBirdEffectCount,
	BalloomEffectCount,
	SavePenguinCount;
	
	public final int getId() {
		return ordinal() + 1;
	}
	
	public static LevelTargetType getTypeById(int id) {
		return values()[id - 1];
	}
}
