/*
 * Enumerates role skill kinds as plain constants with no ids.
 */
package com.lanrario.game.spr.data;

public enum RoleSkillType {
	Revive,
	PowerAddAppend,
	PowerUseDefuse,
	Fly,
	Shield,
	BuffTimeAppend,
	UseItemAddPower,
}
