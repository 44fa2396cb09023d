/*
 * A two-state button made of two stacked actors. Tapping the first shows the second, runs the
 * optional callback, and hides the second actor of every sibling ToggleGroup under the same
 * parent, so siblings behave like radio buttons. In single mode the first actor hides while the
 * second shows. In dual mode the first stays visible but untouchable, and the second is tappable
 * too.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.parse.ValueCallback;

public final class ToggleGroup extends Group {
	private Actor firstActor, secondActor;
	private boolean dualListeners=false;
	private Callback callback;
	private ToggleGroup(boolean dualListeners,Actor first,Actor second)
	{
		final ToggleGroup self=this;
		this.dualListeners=dualListeners;
	    this.firstActor=first;
	    this.secondActor=second;
	    // Size comes from the first actor, and both actors are centered inside it.
	    this.setSize(first.getWidth(), first.getHeight());
		this.addActor(first);this.addActor(second);
	    first.setPosition(this.getWidth()/2,this.getHeight()/2,Align.center);
		second.setPosition(this.getWidth()/2,this.getHeight()/2,Align.center);
		second.setVisible(false);
	    UiHelper.enableTouch(first);
	    first.addListener(new TapHighlightListener(new ValueCallback()
		{
			@Override
			public final void call(Object value)
			{
				self.activate();
			}
		}));
	    
	    if(this.dualListeners)
		{
			UiHelper.enableTouch(second);
			second.addListener(new TapHighlightListener(new ValueCallback()
			{
				@Override
				public final void call(Object value)
				{
					self.activate();
				}
			}));
		}
	}
	
	public final void setCallback(Callback callback)
	{
		this.callback=callback;
	}
	
	public ToggleGroup(Actor first,Actor second,boolean dualListeners)
	{
		this(dualListeners,first,second);
	}
	
	public ToggleGroup(Actor first,Actor second,Callback callback)
	{
		this(false,first,second);
		this.callback=callback;
	}
   
	public final boolean isSecondShown()
	{
		return secondActor.isVisible();
	}
	public final void showSecond()
	{
		// If the second actor is already shown, nothing changes and siblings are not reset.
		if(!this.secondActor.isVisible())
		{
			if(!this.dualListeners)
				this.firstActor.setVisible(false);
			else
				this.firstActor.setTouchable(Touchable.disabled);
			this.secondActor.setVisible(true);
			
			Group parent=this.getParent();
			if(parent!=null)
			{
				// Each shown sibling is reverted according to that sibling's own mode, not this
				// group's.
				for(Actor actor:parent.getChildren())
				{
					if(actor instanceof ToggleGroup&&actor!=this)
					{
						ToggleGroup toggle=(ToggleGroup)actor;
						if(toggle.secondActor.isVisible())
						{
							if(!toggle.dualListeners)
								toggle.firstActor.setVisible(true);
							else
								toggle.firstActor.setTouchable(Touchable.enabled);
							toggle.secondActor.setVisible(false);
						}
					}
				}
			}
		}
	}
	
	public final void activate()
	{
		this.showSecond();
		// showSecond never runs the callback on its own; only activate does, and activate is what
		// both tap listeners call.
		if(this.callback!=null)
			this.callback.run();
	}
}
