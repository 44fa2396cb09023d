package com.lanrario.g.spr.level;

import com.evvebex.action.Callback;

final class GameLayer$48
extends Callback {
    private GameLayer layer;

    GameLayer$48(GameLayer gameLayer) {
        this.layer = gameLayer;
    }

    @Override
    public final void run() {
        // Passes the fixed argument 3 to the layer whenever this callback runs.
        GameLayer.showCountdown(this.layer, 3);
    }
}
