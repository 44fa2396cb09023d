/*
 * Handles a tap on a locked map's lock image: it reads the MapUnlockConfig stored as the tapped
 * actor's user object and passes it to the screen's unlockMap.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.data.shop.MapUnlockConfig;

final class LevelUnlockListener implements ValueCallback
{
    private LevelMapScreen owner;

    LevelUnlockListener(LevelMapScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object arg) {
        Actor actor = (Actor)arg;
        owner.unlockMap((MapUnlockConfig)actor.getUserObject());
    }
}
