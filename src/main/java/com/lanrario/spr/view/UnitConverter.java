/*
 * Converts between pixels and Box2D units at 64 pixels per unit: toPhysics(128) gives 2, and
 * toPixels(1) gives 64.
 */
package com.lanrario.spr.view;

public final class UnitConverter {
	private static final float PIXEL_TO_METER = 0.015625F;

	public static float toPhysics(float pixels) { 
		return pixels * PIXEL_TO_METER;  // 把像素值转化为box2d内部值
	}
	
	public static float toPixels(float meter) { 
		return meter / PIXEL_TO_METER; // 把box2d内部值转化为像素值
	}
}
