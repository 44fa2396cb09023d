package com.lanrario.g.spr.level;

import com.evvebex.manager.AudioManager2;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.state.AssetPaths;

/**
 * Tap handler for a level button. stageIndex holds the level id passed to selectStage.
 */
final class StageClickListener implements ValueCallback
{
    private LevelMapScreen owner;
    private int stageIndex;

    StageClickListener(LevelMapScreen owner, int stageIndex) {
        this.owner = owner;
        this.stageIndex = stageIndex;
    }

    @Override
    public final void call(Object arg) {
        AudioManager2.playSound(AssetPaths.clickSound);
        owner.selectStage(stageIndex);
    }
}
