/*
 * Base for a full-stage screen group that keeps its direct Panel children in a list next to the
 * normal children. addActor and removeActor keep that list in step, and the list drives layer
 * changes, back handling and disposal. remove passes the screen to ScreenStack.discard instead of
 * detaching it directly.
 */
package com.evvebex.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ScreenStack;

public abstract class Screen extends Group implements Disposable {
    /**
     * Kept in insertion order; the panel added last counts as topmost for back handling.
     */
    private Array<Panel> panels = new Array<>();

    public Screen() {
        super();
        UiHelper.fitToStage(this);
        setTransform(false);
    }

    public abstract void init();

    public final void applyLayer(Layer layer) {
        onLayer(layer);
        for(Panel panel: panels) {
            panel.onLayer(layer);
        }
    }

    protected void onLayer(Layer layer) {

    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        if (actor instanceof Panel) {
            Panel panel = (Panel) actor;
            panels.add(panel);
        }
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        // libGDX's one-argument removeActor calls this method, so both forms remove the panel from
        // the list.
        boolean removed = super.removeActor(actor, unfocus);
        if (actor instanceof Panel) {
            Panel panel = (Panel) actor;
            panels.removeValue(panel, true);
        }
        return removed;
    }

    public final boolean handleBack() {
        if (panels.size > 0) {
            // The newest showing panel takes the back, and the screen returns false; onBack runs
            // only when no panel is showing.
            for (int i = panels.size - 1; i >= 0; i--) {
                Panel panel = panels.get(i);
                if (panel.isShowing()) {
                    panel.handleBack();
                    return false;
                }
            }
        }
        return onBack();
    }

    protected boolean onBack() {
        return false;
    }

    @Override
    public boolean remove() {
        ScreenStack.discard(this);
        return true;
    }

    @Override
    public void dispose() {
        // Only panels still in the list are disposed; panels removed earlier are not.
        for(Panel panel: panels) {
            panel.dispose();
        }
    }
}
