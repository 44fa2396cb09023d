/*
 * Handles the player touching a balloon bonus item: it counts the balloon, plays a sound and
 * starts the first stage of the rescue, in which a balloon image rises from below the view to the
 * player while the player slides across to meet it. Buffs are cleared and control is turned off at
 * pickup; BalloonLiftAction takes over when the image arrives.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.physics.BonusItem;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;

final class BalloonPickupCallback
implements ValueCallback {
    /**
     * Shared with BalloonLiftAction, which reaches the layer through this field.
     */
    final GameLayer layer;

    BalloonPickupCallback(GameLayer gameLayer) {
        this.layer = gameLayer;
    }

    @Override
    public final void call(Object object) {
        // The callback is a raw ValueCallback, so the object must be a BonusItem or this cast
        // throws.
        final BonusItem bonusItem = (BonusItem)object;
        // Each pickup counts one balloon.
        LevelState.balloonCount = 1 + LevelState.balloonCount;
        AudioManager2.playSound(AssetPaths.getItemSound);
        Image image = UiHelper.loadFilteredImage(AssetPaths.rescuePenguinImage2);
        this.layer.player.getParent().addActor(image);
        // The image's top starts at y = -10, centred under the item.
        image.setPosition(bonusItem.getX() + bonusItem.getWidth() / 2.0f, -10.0f, Align.top);
        // Rises until its bottom reaches the player's y in 0.5 s, runs the rescue, then removes
        // itself.
        image.addAction(Actions.sequence(Actions.moveBy(0.0f, this.layer.player.getY() - image.getY(), 0.5f), new BalloonLiftAction(this), Actions.removeActor()));
        this.layer.player.clearBuffs(false);
        this.layer.buffBar.clear();
        this.layer.player.updateBuffs(1.0f);
        // Control is switched off here. The rescue's last step turns it back on.
        this.layer.player.setActive(false);
        // Slides the player, bottom-centred, to the image's centre over the same 0.5 s, so the two
        // meet.
        this.layer.player.addAction(Actions.moveToAligned(image.getX() + image.getWidth() / 2.0f, this.layer.player.getY(), Align.bottom, 0.5f));
    }
}
