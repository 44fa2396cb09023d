/*
 * A callback step that creates the boat-front image and lays it over the goal boat. It stores the
 * image in layer.boatFront, where WinFinishAction later pins it to the moving boat, so this step
 * must run first.
 */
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
        // Added to the boat's parent so it shares the boat's coordinates. Added last, it draws
        // above the boat.
        this.layer.boatFront = UiHelper.loadFilteredImage(AssetPaths.boat2Image);
        this.layer.goalBoat.getParent().addActor(this.layer.boatFront);
        this.layer.boatFront.setPosition(this.layer.goalBoat.getX(), this.layer.goalBoat.getY());
    }
}
