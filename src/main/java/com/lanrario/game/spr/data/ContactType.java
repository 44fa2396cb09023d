package com.lanrario.game.spr.data;

/**
 * Fixture categories. ContactPairHandler matches contacts by these values, so renaming or removing
 * one affects every handler using it.
 */
public enum ContactType {
	/** 主角的地板脚步 */
	StageLandPhysic,
	
	/** 主角脚下的物理数据 */
	StageAirLandPhysic,
	
	/** 关卡中的其他物理数据 */
	StageOtherPhysic,

	/** 主角的雪球*/
	SnowBall,
	
	/** 关卡中的雪人 */
	SnowMan,
	
	/** 关卡中的飞机 */
	FlyBird,
		
	OtherPhysic,

	/** 主角的身体 */
	Player,
	
	/** 关卡中的玩伴物理数据 */
	PlayerFriend,

	/** 关卡中的子弹物理数据 */
	PlayerBullet,
	
	/** 关卡中的磁铁道具物理数据 */
	PlayerMagnet,
	
	/** 关卡中的敌人物理数据 */
	EnemyMonster,
	
	/** 关卡中的子弹物理数据 */
	EnemyBullet,
	
	EnemyCover,
	
	/** 奖励箱子 */
	Bonus,
	
	/** 主角陷阱 */
	Trap,
	
	/** 阻碍箱子 */
	BlockBoxs,
	
	/** 气球金币 */
	BalloonCoin,
	
	/** 章鱼怪 */
	Octopus,
	
	Carb,
	
	FinishFlag,
	
	ContactChecker;
}
