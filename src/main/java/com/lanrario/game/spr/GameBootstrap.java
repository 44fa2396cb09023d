/*
 * Hooks for the GameApp framework: loadAssets sets linear texture filtering and LZMA config
 * loading, clears cached Spine skeletons and reloads save data. startGame pushes the loading
 * screen onto the screen stack.
 */
package com.lanrario.game.spr;

import com.badlogic.gdx.graphics.Texture;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.GameApp;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.level.LoadingScreen;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.spr.view.SpineSkeletonCache;

public final class GameBootstrap extends GameApp {
    @Override
    public final void loadAssets() {
        UiHelper.textureFilter = Texture.TextureFilter.Linear;

        ConfigLoader.useLzma = true;

        SpineSkeletonCache.skeletonCache.clear();
        SaveManager.reloadData();
    }

    @Override
    public final void startGame() {
        ScreenStack.push(new LoadingScreen());
    }
}
