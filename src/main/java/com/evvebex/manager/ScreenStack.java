/*
 * Keeps screens in bottom-to-top order in a SnapshotArray and mirrors them as children of one
 * overlay Group. push adds a screen at once. show first fades a black backdrop in over 0.2s, then
 * DismissAction clears every screen, adds the new one and fades out. The back listener passes BACK
 * and ESCAPE to screens from the top down.
 */
package com.evvebex.manager;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.SnapshotArray;
import com.evvebex.ui.Layer;
import com.evvebex.ui.Screen;
import com.evvebex.game.UiHelper;

public final class ScreenStack {
  private static ScreenStack instance;

  private static ScreenStack getInstance() {
    if (instance == null)
      instance = new ScreenStack();
    return instance;
  }

  public static void push(Screen screen) {
    getInstance().addScreen(screen);
  }

  public static void broadcast(Layer layer) {
    ScreenStack stack = getInstance();
    for (Screen s : stack.stack) {
      s.applyLayer(layer);
    }
  }

  public static void show(Screen screen) {
    ScreenStack stack = getInstance();
    Image bg = UiHelper.createBackdrop();
    bg.setColor(Color.BLACK);
    // Alpha starts at 0 so fadeIn goes from transparent to opaque, and the screen swap happens
    // while the view is fully covered.
    bg.getColor().a = 0;
    stack.overlay.addActor(bg);
    bg.addAction(Actions.sequence(Actions.fadeIn(0.2f), new DismissAction(stack, screen), Actions.removeActor()));
  }

  public static void discard(Screen screen) {
    getInstance().removeAndDispose(screen);
  }

  public static Screen peek() {
    ScreenStack stack = getInstance();
    // The last element is the top screen; the result is null when the stack is empty.
    return stack.stack.size == 0 ? null : stack.stack.get(stack.stack.size - 1);
  }

  public static void destroy() {
    if (instance != null) {
      instance.clearAll();
      instance = null;
    }
  }

  public static void clear() {
    getInstance().clearAll();
  }

  private InputListener backListener = new InputListener() {
    @Override
    public boolean keyDown(InputEvent event, int keycode) {
      if (event.getKeyCode() == Input.Keys.BACK || event.getKeyCode() == Input.Keys.ESCAPE) {
        // the key is consumed as soon as a screen, checked from the top down, returns false
        for (int i = stack.size -1; i >= 0; i--) {
          Screen s = stack.get(i);
          if (!s.handleBack())
            return true;
        }
      }
      // Other keys, or a back key that no screen consumed, return false so the event keeps
      // propagating.
      return false;
    }
  };

  SnapshotArray<Screen> stack = new SnapshotArray<>();
  Group overlay;

  private ScreenStack() {
    overlay = new Group();
    overlay.setTransform(false);
  }

  public static InputListener getBackListener() {
    return getInstance().backListener;
  }

  public static SnapshotArray<Screen> getStack() {
    return getInstance().stack;
  }

  public static Group getOverlay() {
    return getInstance().overlay;
  }

  /**
   * Unlike discard, the screen is not disposed; the caller keeps ownership of it.
   */
  public static Screen remove(Screen screen) {
    ScreenStack stack = getInstance();
    stack.stack.removeValue(screen, true);
    stack.overlay.removeActor(screen);
    return screen;
  }

  public final void clearAll() {
    // Screens are disposed from the bottom up; each call removes one element, so the loop ends.
    while (stack.size > 0) {
      removeAndDispose(stack.first());
    }
  }

  private void removeAndDispose(Screen screen) {
    stack.removeValue(screen, true);
    overlay.removeActor(screen);
    screen.dispose();
  }

  public final Screen addScreen(Screen screen) {
    // A screen already on the stack is not added twice, but init still runs again.
    if (!stack.contains(screen, true)) {
      stack.add(screen);
      overlay.addActor(screen);
    }
    screen.init();
    return screen;
  }
}
