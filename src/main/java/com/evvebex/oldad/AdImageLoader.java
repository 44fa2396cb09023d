/*
 * Manages ad images in three places: a remote server, one local file per name and ad type, and an
 * in-memory map of loaded regions. downloadImage fetches an image on a background thread and
 * writes the file. copyFromAssets seeds the file from bundled assets instead, and both store the
 * version in the shared preferences only after the file is written. loadRegion turns the local
 * file into a texture through a lazily created AssetManager kept by ResourceManager and caches the
 * region in images, keyed by local path. isCached checks that map, or checks for a non-empty file.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvebex.manager.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class AdImageLoader {
    /** 保存已加载的广告图片，键为本地路径。 */
    public static HashMap<String, TextureRegion> images = new HashMap<String, TextureRegion>();

    /** 获取广告图片的本地存储路径。 */
    public static String localPath(String name, AdType type) {
        // The path is built from the local storage root plus a fixed hidden folder; backslashes
        // then become forward slashes and doubled slashes collapse, so a given name and type yield
        // one consistent key for images.
        String path = Gdx.files.getLocalStoragePath() + "/.examplegamedata/";
        path = path.concat(fileName(name, type));
        // The regex written as four escaped backslashes matches a single backslash.
        path = path.replaceAll("\\\\", "/");
        return path.replaceAll("//", "/");
    }

    /** 将文件名 处理为本地存放的文件名。 */
    public static String fileName(String name, AdType type) {
        // A null name gives an empty file name, so localPath then points at the folder itself.
        if (name == null) {
            return "";
        }
        if (type == AdType.bannerAd) {
            // Dots are replaced, so a name "a.b" of banner type becomes "a_b_banner.jpg".
            return name.replace(".", "_") + "_banner.jpg";
        }
        else if (type == AdType.nativeAd) {
            return name.replace(".", "_") + "_native.jpg";
        }
        else if (type == AdType.fullAd) {
            // Full-screen images also carry AdUrls.fullAdVariant in their name, so changing it
            // selects a different local file, asset and download.
            return name.replace(".", "_") + "_full_" + AdUrls.fullAdVariant + ".jpg";
        }

        // Any other type, including null, falls back to a .png name with no type suffix.
        return name.replace(".", "_") + ".png";
    }

    /** 判断广告图片是否已加载或已保存在本地，是则返回true。 */
    public static boolean isCached(String name, AdType type) {
        String path = localPath(name, type);
        // A region that is already loaded counts as cached even if its file has since been
        // deleted.
        if (images.containsKey(path)) {
            return true;
        }
        File f = new File(path);
        // An empty file is treated as missing.
        return f.exists() && f.length() > 0;
    }

    public static void downloadImage(final String imgName, final String versionKey, final int version, final AdType type) {
        final String localPath = AdImageLoader.localPath(imgName, type);
        File img = new File(localPath);
        // The old file is deleted on the calling thread before the download starts, so isCached
        // reports false while the download runs, unless a region is already in images.
        if (img.exists()) {
            img.delete();
        }

        // The request runs on a new thread and the method returns at once; callers see the result
        // only through the file and the version preference.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = "";
                HttpURLConnection conn = null;
                try {
                    urlStr = "http://api1.adimages.example/adpics/" + AdImageLoader.fileName(imgName, type);
                    // On iOS the request switches to HTTPS and to a separate image folder on the
                    // server.
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        urlStr = urlStr.replace("http://", "https://");
                        urlStr = urlStr.replace("adpics", "adiospics");
                    }

                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    // Ten-second connect and read timeouts bound how long the thread can block.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int statusCode = conn.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();

                        Preferences prefs = AdLoader2.getPreferences();

                        File f = new File(localPath);

                        long len = conn.getContentLength();
                        boolean needDown = true;
                        // A file that already matches the reported length is kept, and the version
                        // key is then not updated.
                        if (f.exists() && f.length() == len) {
                            needDown = false;
                        }
                        if (needDown) {
                            File parentFile = f.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            f.createNewFile();

                            FileOutputStream fos = new FileOutputStream(localPath);
                            try {
                                // readAll buffers the whole response body in memory before the
                                // single write.
                                fos.write(readAll(is));
                                fos.flush();
                                fos.close();
                                // The version key gets the version only after a full write, so a failed
                                // save keeps the earlier value.
                                prefs.putInteger(versionKey, version);
                                prefs.flush();
                                if (AdLoader2.logEnabled) {
                                    Gdx.app.log("AdImageLoader", "save okay " + localPath + " len:" + len);
                                }
                            }
                            catch (Exception e2) {
                                // A partly written file is closed and removed so a non-zero length
                                // cannot pass isCached.
                                fos.close();
                                f.delete();
                                Gdx.app.error("AdImageLoader", "save fail " + localPath, e2);
                            }
                        }


                    } else {
                        if (AdLoader2.logEnabled) {
                            Gdx.app.log("AdImageLoader", "down fail " + urlStr + " " + statusCode);
                        }
                    }

                } catch (Exception e) {
                    img.delete();
                    Gdx.app.error("AdImageLoader", "down fail " + urlStr + e.getMessage(), e);
                }
                finally {
                    try {
                        // Exceptions raised while closing the response stream are swallowed so
                        // that they cannot escape the thread.
                        if (conn != null && conn.getInputStream() != null) {
                            conn.getInputStream().close();
                        }
                    }
                    catch (Exception e) {}
                }
            }
        }).start();
    }

    /**
     * Reads the stream in 1024-byte chunks until it ends and returns all the bytes; an empty body
     * yields an empty array.
     */
    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ( (len = is.read(buffer)) != -1) {
            baos.write(buffer, 0 ,len);
        }
        baos.close();
        return baos.toByteArray();
    }

    private static AssetManager getAssetManager() {
        // The AssetManager is created once and registered with ResourceManager under a fixed key,
        // so later calls reuse it and its loaded textures.
        AssetManager assetManager = (AssetManager)ResourceManager.getDisposable("adAssetRMCache");
        if (assetManager == null) {
            assetManager = new AssetManager(new FileHandleResolver() {
                @Override
                public FileHandle resolve(String fileName) {
                    // The classpath is tried first and is accepted only with a non-zero length;
                    // any exception there falls through to ResourceManager.getFile.
                    FileHandle fileHandle = Gdx.files.classpath(fileName);
                    try {
                        if (fileHandle.length() > 0) {
                            return fileHandle;
                        }
                    }
                    catch (Exception e) {}

                    return ResourceManager.getFile(fileName);
                }
            });
            ResourceManager.register("adAssetRMCache", assetManager);
        }
        return assetManager;
    }

    public static Texture loadTexture(String name) {
        AssetManager manager = getAssetManager();
        if (!manager.isLoaded(name, Texture.class)) {
            manager.load(name, Texture.class);
            // finishLoadingAsset blocks until this one asset is loaded, so the texture is ready
            // when it is returned.
            manager.finishLoadingAsset(name);
        }

        return manager.get(name, Texture.class);
    }

    public static TextureRegion loadRegion(String imgName, AdType type) {
        TextureRegion region = null;
        String path = AdImageLoader.localPath(imgName, type);
        try {
            // A region already in images is returned before any file check.
            if (images.containsKey(path)) {
                return images.get(path);
            }

            AssetManager manager = getAssetManager();

            if (!manager.isLoaded(path, Texture.class)) {
                // When the file is not on disk, null is returned and nothing is cached, so a later
                // call tries again.
                if (!Gdx.files.absolute(path).exists()) {
                    return region;
                }
                manager.load(path, Texture.class);
                manager.finishLoadingAsset(path);
            }
            Texture texture = manager.get(path, Texture.class);
            region = new TextureRegion(texture);
            // Caching means later calls share one TextureRegion, while its texture stays owned by
            // the AssetManager.
            images.put(path, region);
        }
        catch (Throwable t) {
            Gdx.app.error("AdImageLoader", "getTextureFromAsset error " + path, t);
            region = null;
        }
        return region;
    }

    public static void copyFromAssets(String imgName, String versionKey, int version, AdType type) {
        Preferences prefs = AdLoader2.getPreferences();
        try {
            // The bundled copy is looked up under adimages with the same file name used locally
            // and on the server.
            FileHandle adImgFile = ResourceManager.getFile("adimages/" + fileName(imgName, type));
            if (!adImgFile.exists()) {
                if (AdLoader2.logEnabled) {
                    Gdx.app.log("AdImageLoader", "copyAdImg error " + imgName + " " + type + " // File not in assets.");
                }
                return;
            }
            File f = new File(localPath(imgName, type));
            // A non-empty local copy is kept, and the version key is left unchanged.
            if (f.exists() && f.length() != 0L) {
                if (AdLoader2.logEnabled) {
                    Gdx.app.log("AdImageLoader", "copyed " + imgName + " " + type);
                }
                return;
            }
            File parentFile = f.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            f.createNewFile();

            // The version is stored only after copyTo returns without throwing.
            adImgFile.copyTo(new FileHandle(f));

            prefs.putInteger(versionKey, version);
            prefs.flush();
        }
        catch (Exception e) {
            Gdx.app.error("AdImageLoader", "copyAdImg error " + imgName + " " + type, e);
        }
    }
}
