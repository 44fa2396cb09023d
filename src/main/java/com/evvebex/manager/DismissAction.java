/*
 * Runs as one step of the fade sequence that ScreenStack.show builds. It replaces every screen
 * with the new one and then fades a fresh black backdrop out.
 */
package com.evvebex.manager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.action.Callback;
import com.evvebex.ui.Screen;
import com.evvebex.game.UiHelper;

final class DismissAction extends Callback {
  private ScreenStack owner;
  private Screen screen;
  DismissAction(ScreenStack stack, Screen s) {
    owner = stack;
    screen = s;
  }

  @Override
  public void run() {
    // All current screens are disposed before the new one is added, so the new screen ends up
    // alone on the stack.
    owner.clearAll();
    owner.addScreen(screen);
    Image bg = UiHelper.createBackdrop();
    bg.setColor(Color.BLACK);
    owner.overlay.addActor(bg);
    bg.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
  }
}
