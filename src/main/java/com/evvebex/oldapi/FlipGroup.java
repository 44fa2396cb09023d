/*
 * A two-faced card: front and back are stacked in one group and lose their own touch handling.
 * Each tap on the group swaps which face is visible, with flipped true meaning the front is shown,
 * and setFlipped picks a face directly.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.evvebex.game.UiHelper;

public final class FlipGroup extends Group 
{
	Actor front, back;
	boolean flipped;

	public FlipGroup(Actor front,Actor back)
	{
		final FlipGroup self=this;
		this.front=front;this.back=back;
		
		this.addActor(front);
		this.addActor(back);
		
		UiHelper.disableTouch(front);UiHelper.disableTouch(back);
		// The group's hit area takes the front's size, not the back's.
		this.setSize(front.getWidth(),front.getHeight());
		
		UiHelper.enableTouch(this);
		this.addListener(new InputListener()
		{
			@Override
			public final boolean touchDown(InputEvent event,float x,float y,int pointer,int button)
			{
				if (self.flipped)
				{
					self.flipped = false;
					self.front.setVisible(false);
					self.back.setVisible(true);
				}
				else
				{
					self.flipped = true;
					self.front.setVisible(true);
					self.back.setVisible(false);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// Starts unflipped, with only the back visible; back is left visible as added.
		this.flipped=false;
		front.setVisible(false);
	}
	
	public final void setFlipped(boolean flipped)
	{
		if(flipped)
		{
			this.flipped = true;
			this.front.setVisible(true);
			this.back.setVisible(false);
		}
		else
		{
			this.flipped = false;
			this.front.setVisible(false);
			this.back.setVisible(true);
		}
	}
}
