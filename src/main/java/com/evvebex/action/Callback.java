/*
 * A scene2d action that calls run() on its first act and then finishes at once; subclasses
 * override run, and data carries an optional payload.
 */
package com.evvebex.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * 回调
 * 
 */
public class Callback extends Action {
	public Object data;

	public Callback() {
		super();
	}

	public Callback(Object data) {
		super();
		this.data = data;
	}

	@Override
	public boolean act(float delta) {
		run();
		return true;
	}

	public void run() {

	}

	@Override
	public String toString() {
		return this.getTarget() != null ? ("CallAction["
				+ this.getTarget().getClass().getSimpleName() + "]")
				: "CallAction[Null]";
	}
}
