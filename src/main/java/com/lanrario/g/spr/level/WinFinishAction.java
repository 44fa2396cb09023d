/*
 * Final stage of a level win. It starts the player's run animation, pins the boat front and the
 * player to the goal boat with a follower that never ends, and slides the boat off to the right.
 * It then opens the rating panel or the win panel and tells AdManager which level was passed. It
 * depends on layer.boatFront having been set by WinExitAction.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.evvebex.action.Callback;
import com.evvebex.ads.AdManager;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;

final class WinFinishAction
extends Callback {
    final GameLayer layer;

    WinFinishAction(GameLayer gameLayer) {
        this.layer = gameLayer;
    }

    @Override
    public final void run() {
        // Track 0 with looping off, so the run animation plays once.
        this.layer.player.getPlayerActor().getAnimationState().setAnimation(0, "run", false);
        // Offsets are taken once, so the player keeps this distance from the boat while the boat
        // moves.
        final float playerDeltaX = this.layer.player.getX() - this.layer.goalBoat.getX();
        final float playerDeltaY = this.layer.player.getY() - this.layer.goalBoat.getY();
        // Keeps the boat front and the player attached to the goal boat while it moves
        this.layer.boatFront.addAction(new Action(){

            // Returns false every frame, so this action never finishes and keeps the boat front and
            // the player pinned to the goal boat until it is removed.
            @Override
            public final boolean act(float delta) {
                WinFinishAction.this.layer.boatFront.setPosition(WinFinishAction.this.layer.goalBoat.getX(), WinFinishAction.this.layer.goalBoat.getY());
                WinFinishAction.this.layer.player.setPosition(WinFinishAction.this.layer.goalBoat.getX() + playerDeltaX, WinFinishAction.this.layer.goalBoat.getY() + playerDeltaY);
                return false;
            }
        });
        // The boat slides right by one camera-layer width over 2.5 s, then the end-of-level panel
        // opens.
        this.layer.goalBoat.addAction(Actions.sequence(Actions.moveBy(this.layer.cameraLayer.getWidth(), 0.0f, 2.5f), new Callback(){

            @Override
            public final void run() {
                // The flag makes sure exactly one of the two panels opens.
                boolean ratingShown = false;
                // Past level 5, with no "isRated" entry saved, the rating panel replaces the win
                // panel. The pass-level notice is sent either way.
                if (LevelState.levelId > 5 && SaveManager.getData().getRecordString("isRated") == null) {
                    WinFinishAction.this.layer.ratingPanel.show();
                    ratingShown = true;
                }
                if (!ratingShown) {
                    WinFinishAction.this.layer.winPanel.show();
                }
                // Sent after whichever panel opened, rating or win.
                AdManager.notifyPassLevel(LevelState.levelId);
            }
        }));
    }

}
