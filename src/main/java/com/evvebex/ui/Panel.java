/*
 * Base for a popup group that fills the stage and starts hidden. show and hide act only when
 * visibility actually changes, calling the subclass hook first and then the listener, so repeated
 * calls do nothing. Screen tracks the panels added to it and routes the back key and layer changes
 * to them.
 */
package com.evvebex.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.evvebex.game.UiHelper;
import com.evvebex.parse.ValueCallback;

public abstract class Panel extends Group implements Disposable {
    protected ValueCallback<Panel> showListener;
    protected ValueCallback<Panel> hideListener;
    /**
     * When true, show raises the panel above its siblings.
     */
    protected boolean toFrontOnShow = true;

    public Panel() {
        super();
        setTransform(false);
        UiHelper.fitToStage(this);
        setVisible(false);
    }

    /**
     * A full-screen black backdrop at 70% opacity, added as a child at call time, so children
     * added later draw over it.
     */
    protected final Image createDimmer() {
        Image dimmer= UiHelper.createBackdrop();
        dimmer.setColor(Color.BLACK);
        dimmer.getColor().a=0.7f;
        addActor(dimmer);

        return dimmer;
    }

    public final void setShowListener(ValueCallback<Panel> listener) {
        showListener = listener;
    }

    public final void setHideListener(ValueCallback<Panel> listener) {
        hideListener = listener;
    }

    public void onLayer(Layer layer) {

    }

    /**
     * Back closes the panel; Screen.handleBack ignores this result and returns false itself.
     */
    public boolean handleBack() {
        hide();
        return false;
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void show() {
        if (!isVisible()) {
            setVisible(true);
            if (toFrontOnShow) toFront();
            onShow();
            if (showListener != null) showListener.call(this);
        }
    }

    public void hide() {
        if (isVisible()) {
            setVisible(false);
            onHide();
            if (hideListener != null) hideListener.call(this);
        }
    }

    protected abstract void onShow();

    protected abstract void onHide();

    @Override
    public void dispose() {

    }
}
