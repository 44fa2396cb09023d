/*
 * Eight directions, each holding its angle in degrees counterclockwise from Right, so Up is 90.
 * CROSS lists the four straight directions, and the CROSS_* constants index it, e.g.
 * CROSS[CROSS_UP] is Up.
 */
package com.evvebex.types;

public enum Direction{
	Left(180),
	LeftDown(225),
	Down(270),
	RightDown(315),
	Right(0),
	RightUp(45),
	Up(90),
	LeftUp(135);
	public static final int CROSS_LEFT = 0;
	public static final int CROSS_UP = 1;
	public static final int CROSS_RIGHT = 2;
	public static final int CROSS_DOWN = 3;
	
	public static final Direction[] CROSS=new Direction[]{Direction.Left,Direction.Up,Direction.Right,Direction.Down};
	
	float degree;
	Direction(float degree)
	{
		this.degree=degree;
	}
	
	public final float getDegrees()
	{
		return this.degree;
	}
}
