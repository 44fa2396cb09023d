/*
 * Provides static helpers that size, place and toggle touch on scene2d actors, build actors that
 * run a callback and then remove themselves, and create a timed toast banner. They also load
 * texture regions or images while switching their texture to the shared textureFilter. Several
 * helpers read GameState.stage, so the stage must be assigned before they are called.
 */
package com.evvebex.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.manager.ResourceManager;

/** 使用libgdx ui的辅助方法。 */
public final class UiHelper {

    /** UI素材过滤器 */
    public static Texture.TextureFilter textureFilter = Texture.TextureFilter.Nearest;

    /** 将actor大小设为stage的大小 */
    public static void fitToStage(Actor actor) {
        actor.setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
    }

    /** 将actor放置在另一个actor中心 */
    public static void centerOn(Actor self, Actor parent) {
        // Align.center puts self's center on the given point, and the point is in parent's own
        // coordinates, so this centers self when self is a child of parent.
        self.setPosition(parent.getWidth() / 2f, parent.getHeight() / 2f, Align.center);
    }

    /** 使指定的actor无法接收触摸事件，要想获得触摸事件需要再次调用{@link #enableTouch(Actor)}启用。 */
    public static void disableTouch(Actor actor) {
        actor.setTouchable(Touchable.disabled);
    }

    /** 使指定的actor可以接收触摸事件。 */
    public static void enableTouch(Actor actor) {
        actor.setTouchable(Touchable.enabled);
    }

    /**
     * The returned actor does nothing until it is added to a stage or group; when it acts, the
     * callback runs and then removeActor detaches it from its parent.
     */
    public static Actor runThenRemove(Callback action) {
        Actor actor = new Actor();
        actor.addAction(Actions.sequence(action, Actions.removeActor()));
        return actor;
    }

    /**
     * Works like runThenRemove, except the callback first waits delay seconds of act time.
     */
    public static Actor runDelayedThenRemove(float delay, Callback action) {
        Actor actor = new Actor();
        actor.addAction(Actions.sequence(Actions.delay(delay), action, Actions.removeActor()));
        return actor;
    }

    /**
     * Builds a translucent dark box around a label, adds it at the top center of the stage, fades
     * it out after three seconds and then removes it.
     */
    public static Group createToast(String message, float baseSize) {
        Color textTint = Color.WHITE;
        Color textBackgroundTint = new Color(0, 0, 0, 0.7f);

        Group toast = new Group();
        toast.setTransform(false);

        // The scale grows as the stage gets shorter: a stage 720 high gives 40 and one 1440 high
        // gives 20, and the division by 68 below turns 40 into a font scale of about 0.59.
        float scale = 40f * (720f / GameState.stage.getHeight());

        Label label = new Label(message, new Label.LabelStyle(ResourceManager.getDefaultFont(), new Color(Color.WHITE)));
        label.setFontScale(scale / 68f);
        // The label is sized after the font scale is applied, so the background padding is
        // measured around the scaled text.
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        label.setTouchable(Touchable.disabled);
        label.setColor(textTint);

        Image background = createBackdrop();
        background.setColor(0, 0, 0, 0.6f);
        background.setColor(textBackgroundTint);
        // The extra 30 and 15 give horizontal and vertical padding around the text.
        background.setSize(label.getWidth() + 30, label.getHeight() + 15);

        toast.addActor(background);
        // The group takes the background's size so that centerOn places the label in its middle.
        toast.setSize(background.getWidth(), background.getHeight());
        toast.addActor(label);
        UiHelper.centerOn(label, toast);

        toast.addAction(Actions.sequence(Actions.delay(3f),
                Actions.fadeOut(0.4f), Actions.removeActor()));

        GameState.stage.addActor(toast);
        // Align.top puts the toast's top edge 20 units below the stage top, centered horizontally;
        // this relies on the size already being set above.
        toast.setPosition(GameState.stage.getWidth() / 2, GameState.stage.getHeight() - 20, Align.top);

        return toast;
    }

    public static TextureRegion loadFilteredRegion(String name) {
        Texture.TextureFilter filter = textureFilter;
        TextureRegion region = ResourceManager.getRegion(name);
        // A null textureFilter leaves the texture's filtering as it was loaded.
        if (filter != null) {
            Texture tex = region.getTexture();
            // setFilter is called only when either filter differs, so repeated lookups do not
            // reset filtering on the shared texture.
            if (tex.getMagFilter() != filter || tex.getMinFilter() != filter) {
                tex.setFilter(filter, filter);
            }
        }
        return region;
    }

    /**
     * Splits region into a grid of columns by rows and returns cell (x, y), with y counted down
     * from the region's top in texture coordinates. Integer division drops leftover pixels, so a
     * width of 100 with 3 columns gives cells 33 wide.
     */
    public static TextureRegion subRegion(TextureRegion region, int columns, int rows, int x, int y) {
        int w = region.getRegionWidth() / columns;
        int h = region.getRegionHeight() / rows;
        return new TextureRegion(region.getTexture(), region.getRegionX() + w * x, region.getRegionY() + h * y, w, h);
    }

    public static Image loadFilteredImage(String name) {
        // The drawable registered under name must be a TextureRegionDrawable, or the cast throws
        // ClassCastException.
        TextureRegionDrawable drawable = (TextureRegionDrawable) ResourceManager.getDrawable(name);
        Texture tex = drawable.getRegion().getTexture();
        if (tex.getMagFilter() != textureFilter || tex.getMinFilter() != textureFilter) {
            tex.setFilter(textureFilter, textureFilter);
        }
        return new Image(drawable);
    }

    public static Image createBackdrop() {
        // The drawable is white and stretched to the stage size, so setColor alone gives it any
        // tint, as the toast background does.
        Image backdrop = new Image(ResourceManager.getWhiteDrawable());
        backdrop.setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
        return backdrop;
    }
}
