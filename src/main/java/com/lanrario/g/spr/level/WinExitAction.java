package com.lanrario.g.spr.level;

import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.lanrario.g.spr.state.AssetPaths;

final class WinExitAction
extends Callback {
    private GameLayer layer;

    WinExitAction(GameLayer gameLayer) {
        this.layer = gameLayer;
    }

    @Override
    public final void run() {
        // Added to the flag's parent so it shares the flag's coordinates. Added last, it draws
        // above the flag.
        this.layer.backdrop = UiHelper.loadFilteredImage(AssetPaths.boat2Image);
        this.layer.goalFlag.getParent().addActor(this.layer.backdrop);
        this.layer.backdrop.setPosition(this.layer.goalFlag.getX(), this.layer.goalFlag.getY());
    }
}
