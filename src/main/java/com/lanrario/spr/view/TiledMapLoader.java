package com.lanrario.spr.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ResourceManager;

import java.io.IOException;

public final class TiledMapLoader extends TmxMapLoader {
	
	public TiledMapLoader() {
		super(ResourceManager.getFileResolver());
	}

	@Override
	public final TiledMap load(String tmxFile) {
		System.out.println("Load Map :" + tmxFile);
		
		try {
			// On IOException the stack trace is printed and the map this loader last loaded is
			// returned, or null on the first call.
			this.root = xml.parse(ResourceManager.resolve2(tmxFile));
			this.map = this.loadTilemap(this.root, ResourceManager.resolve2(tmxFile), new LevelImageResolver());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return this.map;
	}
	
    public final class LevelImageResolver extends ImageResolver.DirectImageResolver {

        public LevelImageResolver() {
            // The parent's image map is never read because getImage is overridden.
            super(null);
        }

        @Override
        public final TextureRegion getImage (String name) {
        	// Drops any directory, so '../tiles/ice.png' becomes 'ice.png'.
        	name = name.substring(name.lastIndexOf('/') + 1); 
        	return UiHelper.loadFilteredRegion(android.support.graphics.drawable.c.a.a("level/%s", new Object[]{name}));
        }
    }
}
