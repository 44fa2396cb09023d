/*
 * Toggles AudioManager2's music flag on each touch and shows the "off" icon over its background
 * while music is disabled. The touch listener flips the flag. act() re-syncs the icon every frame,
 * so the icon also follows changes made by other code.
 */
package com.lanrario.g.spr.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.lanrario.g.spr.state.AssetPaths;

public final class SoundToggle extends Group {
    private Image icon;

    @Override
    public void act(float delta) {
        // The icon is out of sync when its visibility equals the flag, so it is set to the inverse
        // of the flag.
        if(icon.isVisible()==AudioManager2.isMusicEnabled())
            icon.setVisible(!AudioManager2.isMusicEnabled());
        super.act(delta);
    }

    public SoundToggle(){
        Image bg= UiHelper.loadFilteredImage(AssetPaths.musicToggle);
       addActor(bg);
        setSize(bg.getWidth(),bg.getHeight());
        icon= UiHelper.loadFilteredImage(AssetPaths.settingsOffIcon);
        addActor(icon);
        icon.setPosition(getWidth()/2,getHeight()/2, Align.center);
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager2.playSound(AssetPaths.clickSound);
                if(AudioManager2.isMusicEnabled())
                    AudioManager2.setMusicEnabled(false);
                else AudioManager2.setMusicEnabled(true);
                // Returning true consumes the touch-down, so the stage keeps routing this
                // pointer's later events here.
                return true;
            }
        });

    }
}
