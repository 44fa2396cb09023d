/*
 * A mutable record of one held buff. isExpired and equals give a holder the rules it needs to drop
 * finished buffs and to merge a repeat pickup through PlayerBuffType.appendSameBuff.
 */
package com.lanrario.g.spr.data.game;

/**
 * A buff the player holds. timer is the remaining time in seconds; value holds the
 * distance left for Fly, the multiplier for CoinAppend/PowerAppend, the percent for SpeedUp.
 */
public class PlayerBuff {
	public int id;
	/** BuffConfig id */
	public int buffId;
	public int skillLevel;
	public float timer;
	public float value;
	public PlayerBuffType type;

	/** Fly ends on distance, every other buff on time. */
	public boolean isExpired() {
		return this.type == PlayerBuffType.Fly ? this.value <= 0 : this.timer <= 0;
	}

	/** The same buff (type and BuffConfig id) is merged rather than held twice. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlayerBuff)) return false;
		PlayerBuff b = (PlayerBuff) o;
		// id, skillLevel, timer and value are ignored, so two Shields from the same config compare
		// equal whatever time they have left; null gives false through instanceof.
		return b.type == this.type && b.buffId == this.buffId;
	}
}
