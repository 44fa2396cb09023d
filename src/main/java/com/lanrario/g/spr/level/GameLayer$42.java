package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.evvebex.action.Callback;
import com.evvebex.ads.AdManager;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;

final class GameLayer$42
extends Callback {
    final GameLayer layer;

    GameLayer$42(GameLayer gameLayer) {
        this.layer = gameLayer;
    }

    @Override
    public final void run() {
        this.layer.player.getPlayerActor().getAnimationState().setAnimation(0, "run", false);
        // Offsets are taken once, so the player keeps this distance from the flag while the flag
        // moves.
        final float playerDeltaX = this.layer.player.getX() - this.layer.goalFlag.getX();
        final float playerDeltaY = this.layer.player.getY() - this.layer.goalFlag.getY();
        // Keeps the boat and the player attached to the goal flag while it moves
        this.layer.backdrop.addAction(new Action(){

            // Returns false every frame, so this action never finishes and keeps boat and player
            // pinned to the flag until it is removed.
            @Override
            public final boolean act(float delta) {
                GameLayer$42.this.layer.backdrop.setPosition(GameLayer$42.this.layer.goalFlag.getX(), GameLayer$42.this.layer.goalFlag.getY());
                GameLayer$42.this.layer.player.setPosition(GameLayer$42.this.layer.goalFlag.getX() + playerDeltaX, GameLayer$42.this.layer.goalFlag.getY() + playerDeltaY);
                return false;
            }
        });
        // The flag slides right by one camera-layer width over 2.5 s, then the end-of-level panel
        // opens.
        this.layer.goalFlag.addAction(Actions.sequence(Actions.moveBy(this.layer.cameraLayer.getWidth(), 0.0f, 2.5f), new Callback(){

            @Override
            public final void run() {
                boolean ratingShown = false;
                // Past level 5, with no "isRated" entry saved, the rating panel replaces the win
                // panel. The pass-level notice is sent either way.
                if (LevelState.levelId > 5 && SaveManager.getData().getRecordString("isRated") == null) {
                    GameLayer$42.this.layer.ratingPanel.show();
                    ratingShown = true;
                }
                if (!ratingShown) {
                    GameLayer$42.this.layer.winPanel.show();
                }
                AdManager.notifyPassLevel(LevelState.levelId);
            }
        }));
    }

}
