/*
 * Turns a press and release on an actor into a tap, tinting the actor gray while it is held and
 * white afterwards. Only one press is tracked: while one is held, further touchDown calls return
 * false and are not claimed. On release, onTap runs only when the horizontal stage movement since
 * the press is at most 20 and the release point still hits the actor.
 */
package com.evvebex.event;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.evvebex.manager.AudioManager2;
import com.evvebex.parse.ValueCallback;

public final class TapHighlightListener extends InputListener {
    private boolean pressed = false;
    private ValueCallback<Actor> onTap;
    private float downX;

    private String pressSound;

    private int pointer;
    private int button;

    public TapHighlightListener(ValueCallback<Actor> onTap) {
        this.onTap = onTap;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed) {
            return false;
        }
        pressed = true;
        this.pointer = pointer;
        this.button = button;
        this.downX = event.getStageX();
        tint(event.getListenerActor(), Color.GRAY);
        // The sound plays only when pressSound holds a non-empty name.
        if (pressSound != null && !pressSound.isEmpty()) {
            AudioManager2.playSound(pressSound);
        }
        // Returning true makes scene2d deliver the matching touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed && (pointer == this.pointer || button == this.button)) {
            pressed = false;
            // a drag of more than 20 units does not count as a tap
            if (Math.abs(event.getStageX() - downX) > 20) {
                tint(event.getListenerActor(), Color.WHITE);
            } else if (event.getListenerActor().hit(x, y, true) != null) {
                tint(event.getListenerActor(), Color.WHITE);
                onTap.call(event.getListenerActor());
            } else {
                tint(event.getListenerActor(), Color.WHITE);
            }
        }
    }

    /**
     * A Group is never tinted itself; every leaf actor below it is, recursively, and an empty
     * group changes nothing.
     */
    private static void tint(Actor actor, Color color) {
        if (actor instanceof Group) {
            Group group = (Group) actor;
            for(Actor itr: group.getChildren()) {
                tint(itr, color);
            }
        } else {
            actor.setColor(color);
        }
    }
}
