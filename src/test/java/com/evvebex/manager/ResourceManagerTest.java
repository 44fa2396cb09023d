/*
 * Loads a real PNG at its own size and checks the fallback for missing paths. Every missing path
 * shares one placeholder texture, and each distinct missing name is logged once, however many
 * times it is requested.
 */
package com.evvebex.manager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvebex.GdxTestSupport;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

public class ResourceManagerTest {
    @Test
    public void existingImageLoadsAndMissingOneFallsBackLoggedOncePerName() throws Exception {
        GdxTestSupport.start();
        File png = File.createTempFile("img", ".png");
        // A 4x2 PNG in a temp file, looked up by its absolute path.
        PixmapIO.writePNG(new FileHandle(png), new Pixmap(4, 2, Pixmap.Format.RGBA8888));
        TextureRegion found = ResourceManager.getRegion(png.getAbsolutePath());
        assertEquals(4, found.getRegionWidth());
        assertEquals(2, found.getRegionHeight());

        TextureRegion missing = ResourceManager.getRegion("missing/a.png");
        // Repeat requests for the same missing name, through getRegion or getDrawable, add no
        // further error.
        ResourceManager.getRegion("missing/a.png");
        ResourceManager.getDrawable("missing/a.png");
        assertSame(missing.getTexture(), ResourceManager.getRegion("missing/b.png").getTexture());
        assertEquals(32, missing.getRegionWidth()); // no_pic.png
        // Two errors, one for each distinct missing name, in the order the names were first
        // requested.
        assertEquals(2, GdxTestSupport.errors.size());
        assertTrue(GdxTestSupport.errors.get(0).contains("missing/a.png"));
        assertTrue(GdxTestSupport.errors.get(1).contains("missing/b.png"));
    }
}
