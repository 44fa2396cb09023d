/*
 * The second stage of the balloon rescue, run by BalloonPickupCallback's sequence once its balloon
 * image reaches the player. It hides the player, shows a rescue image that follows the player's
 * height, and lifts the player to half a camera height above the layer's skyY; GameLayer.enterSky
 * is then called at once. When the lift ends, a callback turns control back on, sets flyingBack
 * and fades in the overlay. flyingBack in turn makes the rescue image fly off and remove itself.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.lanrario.g.spr.state.AssetPaths;

final class BalloonLiftAction
extends Callback {
    final BalloonPickupCallback owner;

    BalloonLiftAction(BalloonPickupCallback pickup) {
        this.owner = pickup;
    }

    @Override
    public final void run() {
        // A dying player gets no rescue. The sequence in BalloonPickupCallback still removes its own image.
        if (!this.owner.layer.player.isDying()) {
            AudioManager2.playSound(AssetPaths.balloonSound);
            this.owner.layer.player.setVisible(false);
            final Image image = UiHelper.loadFilteredImage(AssetPaths.rescuePenguinImage);
            // Added to the player's parent so it shares the player's coordinates.
            this.owner.layer.player.getParent().addActor(image);
            // Align 4 is bottom, so the image's bottom sits at the player's feet, centred on the
            // player horizontally.
            image.setPosition(this.owner.layer.player.getX() + this.owner.layer.player.getWidth() / 2.0f, this.owner.layer.player.getY(), 4);
            // Measured from the image's bottom to 100 above the top of the camera view; with the
            // figures below, 0 + 800 + 100 − 200 = 700.
            float distance = this.owner.layer.skyY + this.owner.layer.cameraLayer.getHeight() + 100.0f - image.getY();
            // The rise time is the rise's share of the full distance times 2.5 s. For example,
            // with skyY 0, camera height 800 and the player at 200, this is 200 / 700 × 2.5 ≈
            // 0.71 s.
            float duration = (this.owner.layer.skyY + this.owner.layer.cameraLayer.getHeight() / 2.0f - this.owner.layer.player.getY()) / distance * 2.5f;
            image.addAction(new Action(){

                // Follows the player's height each frame. Once flyingBack is set, it flies up by
                // the layer height in 0.2 s, removes itself and ends.
                @Override
                public final boolean act(float delta) {
                    if (BalloonLiftAction.this.owner.layer.flyingBack) {
                        image.addAction(Actions.sequence(Actions.moveBy(0.0f, BalloonLiftAction.this.owner.layer.getHeight(), 0.2f), Actions.removeActor()));
                        // Returning true ends this follower right after the fly-off is queued, so
                        // the fly-off is queued only once.
                        return true;
                    }
                    image.setY(BalloonLiftAction.this.owner.layer.player.getY());
                    return false;
                }
            });
            // Lifts the player to half a camera height above skyY, then shows them again,
            // restores control and fades the overlay in.
            this.owner.layer.player.addAction(Actions.sequence(Actions.moveBy(0.0f, this.owner.layer.skyY + this.owner.layer.cameraLayer.getHeight() / 2.0f - this.owner.layer.player.getY(), duration), Actions.visible(true), new Callback(){

                @Override
                public final void run() {
                    BalloonLiftAction.this.owner.layer.player.setActive(true);
                    // Setting flyingBack here is what sends the rescue image off, so it leaves
                    // just as the lift ends.
                    BalloonLiftAction.this.owner.layer.flyingBack = true;
                    BalloonLiftAction.this.owner.layer.overlayLayer.setVisible(true);
                    BalloonLiftAction.this.owner.layer.overlayLayer.addAction(Actions.fadeIn(0.5f));
                }
            }));
            // Runs at once, while the lift is still animating, not when it ends.
            GameLayer.enterSky(this.owner.layer);
        }
    }

}
