package com.lanrario.game.spr.data;

public enum MapElementType {
	/** 金币 */
	Coin,
	
	/** 能量值 */
	Power,
	
	/** 飞翔 */
	Fly,
	
	/** 金币Buff */
	CoinBuff,
	
	/** 力量Buff */
	PowerBuff,
	
	/** 磁铁 */
	Magnet,
	
	/** 防护盾*/
	Shield, 
	
	/** 加速 */
	SpeedUp,
	
	/** 气球*/
	Balloon,
	
	/** 雪球 */
	SnowBall, 
	
	/** 雪人 */
	SnowMan,
	
	BlockBox,
	
	PenguinBox,
	
	PenguinStartPosition,
	
	Octopus,
	
	BalloonCoin,
	
	Carb,
	
	Bullet;
	
	/**
	 * Ids are 1-based ordinals from 1 to 18. Reordering constants changes the ids, and an id
	 * outside that range throws.
	 */
	public final int getElementId() {
		return ordinal() + 1;
	}
	
	public static MapElementType getElementTypeById(int id) {
		return values()[id - 1];
	}
}
