/*
 * Loads Spine skeleton data by base name from the "<name>.atlas" and "<name>.json" files, at most
 * once per name while the static cache holds it. It returns a new Skeleton on each call. The atlas
 * is handed to ResourceManager for disposal, and its textures switch to linear filtering.
 */
package com.lanrario.spr.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evvebex.manager.ResourceManager;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.HashMap;
import java.util.Map;

public final class SpineSkeletonCache {
	public static Map<String, SkeletonData> skeletonCache = new HashMap<String, SkeletonData>();

	public static Skeleton loadSkeleton(String name) {
		
		SkeletonData skeletonData = skeletonCache.get(name);
		
		if (skeletonData == null) {
			String atlasFileName = String.format("%s.atlas", name);
			String skeletonFileName = String.format("%s.json", name);
			
	    	TextureAtlas atlas = new TextureAtlas(ResourceManager.resolve(atlasFileName));
	    	ResourceManager.addDisposable(atlas);
	    	
	    	for (Texture t : atlas.getTextures()) {
	    		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    	}
	    	
			SkeletonJson skeletonJson = new SkeletonJson(atlas);
			skeletonData = skeletonJson.readSkeletonData(ResourceManager.resolve(skeletonFileName));
			skeletonCache.put(name, skeletonData);
		}

		// Each caller gets its own Skeleton, with separate pose state over the shared cached data.
		Skeleton skeleton = new Skeleton(skeletonData);
		return skeleton;
	}
}
