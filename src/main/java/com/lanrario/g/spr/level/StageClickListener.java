package com.lanrario.g.spr.level;

import com.evvebex.manager.AudioManager2;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.state.AssetPaths;

/**
 * Tap handler for a level button. levelId holds the level id passed to selectLevel.
 */
final class StageClickListener implements ValueCallback
{
    private LevelMapScreen owner;
    private int levelId;

    StageClickListener(LevelMapScreen owner, int levelId) {
        this.owner = owner;
        this.levelId = levelId;
    }

    @Override
    public final void call(Object arg) {
        AudioManager2.playSound(AssetPaths.clickSound);
        owner.selectLevel(levelId);
    }
}
