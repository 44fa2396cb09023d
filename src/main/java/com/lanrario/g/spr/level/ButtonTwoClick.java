/*
 * When fired, runs the layer's countdown with argument 2 for the layer given at construction.
 */
package com.lanrario.g.spr.level;

import com.evvebex.action.Callback;

final class ButtonTwoClick
		extends Callback
{
	private GameLayer owner;
	ButtonTwoClick( GameLayer owner ) {
		super();
		this.owner = owner;
	}
	@Override
	public final void run()
	{
		GameLayer.showCountdown(owner, 2);
	}
}
