/*
 * Provides static access to one lazily created instance that owns an AssetManager, files, named
 * and unnamed disposables, and texture regions. The AssetManager's file resolver uses the same
 * search order as getFile, so loads and existence checks agree. Texture regions and drawables are
 * cached by name. The white drawable and the default font are built on first request. dispose
 * frees everything it holds and drops the instance, so the next call builds a fresh manager.
 */
package com.evvebex.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.evvebex.game.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ResourceManager {
  /**
   * Folder searched relative to the process working directory when folderAllowed is set.
   */
  private static String resourceFolder = "resource";
  /**
   * These four flags switch the matching search strategies in searchFile on or off.
   */
  private static boolean absoluteAllowed = true;
  private static boolean internalAllowed = true;
  private static boolean externalAllowed = true;
  private static boolean folderAllowed = true;

  private static ResourceManager instance;
  private static ResourceManager getInstance() {
    if (instance == null)
      instance = new ResourceManager();
    return instance;
  }

  private Texture whitePixelTexture;
  private Texture missingTexture;
  private TextureRegionDrawable whiteDrawable;

  private Map<String, Disposable> disposables = new HashMap<>();
  private Set<Disposable> disposableSet = new HashSet<>();
  private Map<String, TextureRegion> regions = new HashMap<>();
  private Map<String, Drawable> drawables = new HashMap<>();
  private Array<String> atlasNames = new Array<>();

  private FileHandleResolver fileResolver;
  private AssetManager assetManager;

  // tries internal, external, the resource folder and then absolute paths
  private static FileHandle searchFile(String filename) {
    // Returns the first handle that exists. If none exists, it returns the non-existent handle
    // from the last enabled strategy, or null when all four flags are false, so callers check
    // exists().
    FileHandle fh = null;
    if (internalAllowed) {
      fh = Gdx.files.internal(filename);
      if (fh.exists() ) return fh;
    }
    if (externalAllowed) {
      fh = Gdx.files.external(filename);
      if (fh.exists() ) return fh;
    }
    if (folderAllowed) {
      // FileHandle(String) makes an absolute-type handle, so this relative path is resolved
      // against the working directory.
      fh = new FileHandle(resourceFolder + "/" +filename);
      if (fh.exists() ) return fh;
    }
    if (absoluteAllowed) {
      fh = Gdx.files.absolute(filename);
      if (fh.exists() ) return fh;
    }
    return fh;
  }

  /**
   * The asset manager is disposed last; disposing it also unloads every texture and atlas loaded
   * through it, which cached regions point into.
   */
  public static void dispose() {
    if (instance != null) {
      instance.regions.clear();
      instance.atlasNames.clear();
      for (Disposable d : instance.disposableSet)
        d.dispose();
      instance.disposableSet.clear();

      for (Map.Entry<String, Disposable> next : instance.disposables.entrySet()) {
        // Null values are skipped because register accepts a null object.
        if (next.getValue() != null) {
          next.getValue().dispose();
        }
      }
      instance.disposables.clear();

      if (instance.whitePixelTexture != null) {
        instance.whitePixelTexture.dispose();
        instance.whitePixelTexture = null;
      }

      if (instance.missingTexture != null) {
        instance.missingTexture.dispose();
        instance.missingTexture = null;
      }

      if (instance.assetManager != null) {
        instance.assetManager.dispose();
        instance.assetManager = null;
      }

      instance = null;
    }
  }

  public static FileHandle resolve(String path) {
    return getInstance().fileResolver.resolve(path);
  }

  public static FileHandle getFile(String fileName) {
    return getInstance().searchFile(fileName);
  }

  public static AssetManager getAssetManager() {
    return getInstance().assetManager;
  }

  public static FileHandleResolver getFileResolver() {
    return getInstance().fileResolver;
  }

  /**
   * Unnamed objects that dispose frees once each, in no particular order.
   */
  public static void addDisposable(Disposable disposable) {
    ResourceManager mgr = getInstance();
    Set<Disposable> disposables = mgr.disposableSet;
    if (!disposables.contains(disposable))
      disposables.add(disposable);
  }

  /**
   * Names are unique for the lifetime of the instance. A repeated name throws even if the stored
   * value is null.
   */
  public static void register(String name, Disposable obj) throws RuntimeException {
    ResourceManager mgr = getInstance();
    Map<String, Disposable> disposables = mgr.disposables;
    if (disposables.containsKey(name)) {
      throw new RuntimeException("A Disposable cache already used name :" + name);
    }
    disposables.put(name, obj);
  }

  public static Disposable getDisposable(String name) {
    return getInstance().disposables.get(name);
  }

  public static TextureRegion getRegion(String name) {
    return getInstance().loadRegion(name);
  }

  /**
   * Each name is wrapped only once: the region copy made on the first call backs the Drawable that
   * every later call returns.
   */
  public static Drawable getDrawable(String picName) {
    ResourceManager mgr = getInstance();
    Drawable drawable = mgr.drawables.get(picName);
    if (drawable == null) {
      drawable = new TextureRegionDrawable(mgr.loadRegion(picName));
      mgr.drawables.put(picName, drawable);
    }
    return drawable;
  }

  public static Drawable getWhiteDrawable() {
    ResourceManager mgr = getInstance();
    if (mgr.whiteDrawable == null) {
      if (mgr.whitePixelTexture == null) {
        // An 8x8 RGBA pixmap is filled white and uploaded. The pixmap is disposed right after,
        // because the Texture keeps its own copy.
        Pixmap pixmap = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        mgr.whitePixelTexture = new Texture(pixmap);
        pixmap.dispose();
      }
      TextureRegion region = new TextureRegion(mgr.whitePixelTexture);
      mgr.whiteDrawable = new TextureRegionDrawable(region);
    }
    return mgr.whiteDrawable;
  }

  /**
   * The font is loaded from the classpath on first call and kept under a fixed key in the named
   * disposables, so dispose frees it.
   */
  public static BitmapFont getDefaultFont() {
    BitmapFont font = (BitmapFont) getDisposable("customGdxDefaultFont");
    if (font == null) {
      font = new BitmapFont(Gdx.files.classpath("s_sans_68.fnt"));
      ResourceManager mgr = getInstance();
      Map<String, Disposable> map = mgr.disposables;
      if (map.containsKey("customGdxDefaultFont")) {
        Disposable old = map.get("customGdxDefaultFont");
        if (old != null) {
          if (old != font) {
            old.dispose();
          }
        }
      }
      // put is used instead of register, so a key that is present with a null value is overwritten
      // rather than causing an exception.
      map.put("customGdxDefaultFont", font);
    }
    return font;
  }

  private ResourceManager() {
    // Delegating to searchFile makes AssetManager loads follow the same allowed locations and
    // order as getFile.
    fileResolver = new FileHandleResolver() {
      @Override
      public FileHandle resolve(String path) {
        return searchFile(path);
      }
    };
    assetManager = new AssetManager(fileResolver);
  }

  /**
   * Atlases named in atlasNames are tried first, loading each on demand. For "ui/button.png" an
   * atlas is searched for "ui/button.png" and then "ui/button". If no atlas has it, the name is
   * loaded as a standalone texture. A file that does not resolve gets a shared placeholder.
   */
  private TextureRegion loadRegion(String picName) {
    if (!regions.containsKey(picName)) {
      TextureRegion region = null;
      // look in the atlases first, with and without the file extension
      for (String currentAtlasName : atlasNames) {
        if (!assetManager.isLoaded(currentAtlasName, TextureAtlas.class)) {
          assetManager.load(currentAtlasName, TextureAtlas.class);
          assetManager.finishLoadingAsset(currentAtlasName);
        }
        TextureAtlas atlas = assetManager.get(currentAtlasName, TextureAtlas.class);
        if (atlas == null) continue;
        region = atlas.findRegion(picName);
        if (region == null) {
          region = atlas.findRegion(picName.substring(0, picName.lastIndexOf('.')));
        }
        if (region != null)
          break;
      }
      if (region == null) {
        String currentTextureName = picName;
        Texture texture;

        if (assetManager.isLoaded(currentTextureName, Texture.class)) {
          texture = assetManager.get(currentTextureName, Texture.class);
        } else {
          // The placeholder region is cached under the requested name too, so the error is logged
          // only once per name.
          if (!resolve(currentTextureName).exists()) {
            Logger.error("No texture named ["+currentTextureName+"] found!");
            if (missingTexture == null) {
              // The placeholder is not loaded through the AssetManager; dispose frees it
              // separately.
              missingTexture = new Texture(Gdx.files.classpath("no_pic.png"));
            }
            texture = missingTexture;

          } else {
            assetManager.load(currentTextureName, Texture.class);
            assetManager.finishLoadingAsset(currentTextureName);
            texture = assetManager.get(currentTextureName, Texture.class);
          }
        }
        region = new TextureRegion(texture);
      }
      regions.put(picName, region);
      // Callers get a copy so that flipping or resizing their region never changes the cached one.
      return new TextureRegion(region);
    } else {
      TextureRegion region = regions.get(picName);
      return new TextureRegion(region);
    }
  }
}
