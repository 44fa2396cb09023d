/*
 * Checks that a tinted FrameAnimation, whether it draws itself or goes through
 * ActorRenderer.drawScaledRegion, gives the batch back its white colour, so later draws in the
 * same batch are not tinted.
 */
package com.evvebex.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvebex.GdxTestSupport;
import com.evvebex.actor.FrameAnimation;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class ActorRendererTest {
    @Test
    public void tintedDrawsLeaveTheBatchColourAsItWas() {
        GdxTestSupport.start();
        SpriteBatch batch = new SpriteBatch();
        // A blank 4x4 texture; under the GL stub it only receives an id.
        TextureRegion region = new TextureRegion(new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888)));
        FrameAnimation animation = new FrameAnimation();
        animation.setFrames(Collections.singletonList(region), 0.1f);
        // A half-transparent red tint, unlike the batch's default white, so any colour that leaks
        // shows up in the asserts.
        animation.setColor(1, 0, 0, 0.5f);
        batch.begin();
        animation.draw(batch, 0.5f);
        assertEquals(Color.WHITE, batch.getColor());
        ActorRenderer.drawScaledRegion(batch, 0.5f, region, animation, 0, 0, 4, 4, 0.5f);
        assertEquals(Color.WHITE, batch.getColor());
        batch.end();
        batch.dispose();
    }
}
