/*
 * Six buff kinds; appendSameBuff folds a repeat pickup into the buff already held. With the
 * 1-based effect order, effect 5 means Shield.
 */
package com.lanrario.g.spr.data.game;

/**
 * buff.txt "effect" is 1-based over this order.
 */
public enum PlayerBuffType {
	Fly,
	CoinAppend,
	PowerAppend,
	Magnet,
	Shield,
	SpeedUp;

	/** An equal buff picked up again adds its distance (Fly) or its time to the one held. */
	public void appendSameBuff(PlayerBuff held, PlayerBuff added) {
		if (this == Fly) {
			held.value += added.value;
		} else {
			held.timer += added.timer;
		}
	}
}
