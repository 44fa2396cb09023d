/*
 * Wraps GameLayer.showCountdown as a Callback so it can run as a step in an actor's action
 * sequence.
 */
package com.lanrario.g.spr.level;

import com.evvebex.action.Callback;

final class RespawnSequenceAction
extends Callback {
    private GameLayer layer;

    RespawnSequenceAction(GameLayer gameLayer) {
        this.layer = gameLayer;
    }

    @Override
    public final void run() {
        // Passes the fixed argument 3 to the layer whenever this callback runs.
        GameLayer.showCountdown(this.layer, 3);
    }
}
