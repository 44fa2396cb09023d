package com.evvebex.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** 提供绘制actor用的辅助方法。 */
public final class ActorRenderer {

    /** 用来保存绘制前更改color数值的临时color变量 */
    private static final Color tintColor = new Color();

    /** 以region原始大小绘制指定region，中点位置同actor的中点。 */
    public static void drawCentered(Batch batch, float parentAlpha, TextureRegion region, Actor actor) {

        // Offsets put the region's center on the actor's center in actor space. For example, actor
        // width 100 and region width 40 give x = 30. The region size is halved in integer math, so
        // odd sizes round down.
        float x = actor.getWidth() / 2f - region.getRegionWidth() / 2;
        float y = actor.getHeight() / 2f - region.getRegionHeight() / 2;

        // The batch color is saved here and put back after the draw, so the tint does not carry
        // over to later draws on this batch. getColor returns the batch's own object, which
        // setColor overwrites, so the packed value is kept.
        float batchColor = batch.getPackedColor();
        // Actor alpha is multiplied by parentAlpha, so fading a parent group also fades this
        // region.
        tintColor.set(
                actor.getColor().r,
                actor.getColor().g,
                actor.getColor().b,
                actor.getColor().a * parentAlpha
        );
        batch.setColor(tintColor);
            batch.draw(region,
                    actor.getX() + x,
                    actor.getY() + y,
                    actor.getOriginX(),
                    actor.getOriginY(),
                    region.getRegionWidth(),
                    region.getRegionHeight(),
                    actor.getScaleX(),
                    actor.getScaleY(),
                    actor.getRotation());
        batch.setPackedColor(batchColor);
    }

    /**
     * Draws a rectangle of the region's texture with the actor's tint, origin, scale and rotation.
     * srcX and srcY are texture pixel coordinates, not offsets inside the region.
     */
    public static void drawTintedRegion(Batch batch, float parentAlpha, TextureRegion region, Actor actor, float x, float y, float w, float h, int srcX, int srcY, int srcW, int srcH) {
        float batchColor = batch.getPackedColor();
        tintColor.set(
                actor.getColor().r,
                actor.getColor().g,
                actor.getColor().b,
                actor.getColor().a * parentAlpha
        );
        batch.setColor(tintColor);
        batch.draw(region.getTexture(), x, y, actor.getOriginX(), actor.getOriginY(), w, h, actor.getScaleX(), actor.getScaleY(), actor.getRotation(), srcX, srcY, srcW, srcH, false, false);
        batch.setPackedColor(batchColor);
    }

    /**
     * 按scale裁剪region的高度后绘制，保留region的底部。
     *
     * @param x      绘制的x坐标
     * @param y      绘制的y坐标
     * @param width  绘制宽度
     * @param height 未裁剪时的绘制高度
     * @param scale  保留高度的比例。
     */
    public static void drawScaledRegion(Batch batch, float parentAlpha, TextureRegion region, Actor actor, float x, float y, float width, float height, float scale) {
        // The source top moves down by the cropped share, so the bottom rows are kept. For
        // example, region height 100 at scale 0.3 reads 30 rows starting at regionY + 70.
        drawTintedRegion(batch, parentAlpha, region, actor,
                x, y,
                width, height * scale,
                region.getRegionX(), region.getRegionY() + (int) (region.getRegionHeight() * (1 - scale)),
                region.getRegionWidth(), (int) (region.getRegionHeight() * scale));
    }
}
