/*
 * A scene2d action that plays the named sound once; act returns true, so the action finishes on
 * its first frame.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.manager.AudioManager2;

public final class EventAction extends Action {
  private String soundName;

	public EventAction(String soundName) {
		this.soundName=soundName;
	}
	
	@Override
	public final  boolean act(float delta) {
    AudioManager2.playSound(this.soundName);
		return true;
	}


}
