/*
 * Loads Tiled TMX maps through ResourceManager's file resolution and redirects every tileset image
 * to a filtered region under the level/ folder through LevelImageResolver. Each load call stores
 * its result in the loader's map field before returning it.
 */
package com.lanrario.spr.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ResourceManager;

import com.badlogic.gdx.utils.SerializationException;
import com.evvebex.game.Utils;

public final class TiledMapLoader extends TmxMapLoader {
	
	public TiledMapLoader() {
		super(ResourceManager.getFileResolver());
	}

	@Override
	public final TiledMap load(String tmxFile) {
		System.out.println("Load Map :" + tmxFile);
		
		try {
			// On a parse error the stack trace is printed and the map this loader last loaded is
			// returned, or null on the first call.
			this.root = xml.parse(ResourceManager.resolve(tmxFile));
			this.map = this.loadTiledMap(ResourceManager.resolve(tmxFile), null, new LevelImageResolver());
		} catch (SerializationException ex) {
			ex.printStackTrace();
		}
		
		return this.map;
	}
	
    public final class LevelImageResolver extends ImageResolver.DirectImageResolver {

        public LevelImageResolver() {
            super(null);
        }

        @Override
        public final TextureRegion getImage (String name) {
        	// Keeps only the file name after the last slash and loads it from level/; for example,
        	// "../tiles/ice.png" becomes "level/ice.png". A name with no slash is used whole.
        	name = name.substring(name.lastIndexOf('/') + 1); 
        	return UiHelper.loadFilteredRegion(Utils.format("level/%s", new Object[]{name}));
        }
    }
}
