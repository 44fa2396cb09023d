/*
 * Plays one looping background music track and short sound effects. Every static call goes through
 * one lazily created instance. Music and sound each have an on/off flag. A flag change notifies
 * that flag's listeners and pauses or resumes playback. Audio files are found and loaded through
 * ResourceManager. dispose releases the current track and drops the instance, so the next call
 * starts again with both flags on and both volumes at 1.
 */
package com.evvebex.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.evvebex.game.log.Logger;
import com.evvebex.parse.ValueCallback;

import java.util.HashMap;
import java.util.Map;


public final class AudioManager2 {
  private static AudioManager2 instance;
  /**
   * Created on first use and reset to null by dispose, so state never survives a dispose call.
   */
  private static AudioManager2 getInstance() {
    if (instance == null)
      instance = new AudioManager2();
    return instance;
  }

  private Music music;
  private String currentMusicName;
  private boolean musicEnabled = true;
  private boolean soundEnabled = true;
  private Array<ValueCallback<Boolean>> musicListeners = new Array<>();
  private Array<ValueCallback<Boolean>> soundListeners = new Array<>();
  /**
   * Holds, for each Sound, the ids of instances that playSound started while sound was enabled;
   * setSoundEnabled pauses or resumes exactly these ids.
   */
  private Map<Sound, Array<Long>> playedSounds = new HashMap<>();
  private Map<String, Sound> soundCache = new HashMap<>();
  private float musicVolume = 1f;
  private float soundVolume = 1f;

  public static void dispose() {
    if (instance != null) {
      if (instance.music != null) {
        instance.music.dispose();
        instance.music = null;
      }
      for (Sound s : instance.soundCache.values()) {
        s.dispose();
      }
      instance.soundCache.clear();

      instance = null;
    }
  }

  public static boolean isMusicEnabled() {
    return getInstance().musicEnabled;
  }

  public static boolean isSoundEnabled() {
    return getInstance().soundEnabled;
  }

  public static void setMusicEnabled(boolean enabled) {
    AudioManager2 audioMgr = getInstance();
    // Nothing happens unless the value really changes, so listeners are not called twice for the
    // same state.
    if (audioMgr.musicEnabled != enabled) {
      audioMgr.musicEnabled = enabled;
      for (ValueCallback<Boolean> musicListener : audioMgr.musicListeners) {
        musicListener.call(enabled);
      }
      if (audioMgr.music != null) {
        // The volume is set again after play so the stored musicVolume applies to the resumed
        // track.
        if (audioMgr.musicEnabled && !audioMgr.music.isPlaying()) {
          audioMgr.music.play();
          audioMgr.music.setVolume(audioMgr.musicVolume);
        } else if (!audioMgr.musicEnabled && audioMgr.music.isPlaying()) {
          audioMgr.music.pause();
        }
      }
    }
  }

  public static void setSoundEnabled(boolean enabled) {
    AudioManager2 audioMgr = getInstance();
    if (audioMgr.soundEnabled != enabled) {
      audioMgr.soundEnabled = enabled;
      for (ValueCallback<Boolean> soundListener : audioMgr.soundListeners) {
        soundListener.call(enabled);
      }
      if (enabled) {
        // Each recorded id is resumed individually, because a Sound can have several instances
        // playing at once.
        for (Map.Entry<Sound, Array<Long>> entry : audioMgr.playedSounds.entrySet()) {
          for (long id : entry.getValue())
            entry.getKey().resume(id);
        }
      } else {
        for (Map.Entry<Sound, Array<Long>> entry : audioMgr.playedSounds.entrySet()) {
          for (long id : entry.getValue())
            entry.getKey().pause(id);
        }
      }
    }
  }

  public static void stopMusic() {
    if (getInstance().music != null)
      getInstance().music.stop();
  }

  /**
   * When the name matches the current track, the loaded Music is reused and restarted only if
   * music is enabled. Any other name disposes the old track first. The result is null when the
   * file does not resolve or cannot be read, and music then stays null.
   */
  public static Music playMusic(String musicName) {
    Music music = null;
    AudioManager2 audioMgr = getInstance();
    if (audioMgr.music != null) {
      if (audioMgr.currentMusicName.equals(musicName)) {
        if (audioMgr.musicEnabled) {
          audioMgr.music.play();
          audioMgr.music.setVolume(audioMgr.musicVolume);
        }
        return audioMgr.music;
      } else {
        audioMgr.music.dispose();
        audioMgr.music = null;
      }
    }
    if (!ResourceManager.resolve(musicName).exists()) {
      Logger.error("PlayMusic> music named [" + musicName + "] not found!");
    } else {
      audioMgr.music = Gdx.audio.newMusic(ResourceManager.resolve(musicName));
      if (audioMgr.music == null) {
        Logger.error("PlayMusic> music named [" + musicName + "] read error!");
      } else {
        if (audioMgr.musicEnabled) {
          audioMgr.music.play();
          audioMgr.music.setVolume(audioMgr.musicVolume);
        }
        // Looping is set even when music is disabled, so a later setMusicEnabled(true) plays the
        // track looped.
        audioMgr.music.setLooping(true);
        audioMgr.currentMusicName = musicName;
        music = audioMgr.music;
      }
    }
    return music;
  }

  /**
   * The Sound is returned even when sound is disabled, in which case it is loaded but not played.
   * The result is null only when loading fails.
   */
  public static Sound playSound(String name) {
    AudioManager2 audioMgr = getInstance();
    Sound sound = loadSound(name);
    if (sound != null) {
      if (audioMgr.soundEnabled) {
        long soundId = sound.play(audioMgr.soundVolume);
        sound.setLooping(soundId, false);
        Array<Long> array;
        if (!audioMgr.playedSounds.containsKey(sound)) {
          array = new Array<>();
          audioMgr.playedSounds.put(sound, array);
        } else {
          array = audioMgr.playedSounds.get(sound);
        }
        // With identity false the ids are compared by equals, so the same id is stored only once.
        if (!array.contains(soundId, false))
          array.add(soundId);
      }
    }
    return sound;
  }

  /**
   * Loads the sound into the asset manager without playing it, so a later playSound does not block
   * on loading.
   */
  public static Sound preloadSound(String name) {
    getInstance();
    return loadSound(name);
  }

  public static String getCurrentMusicName() {
    return getInstance().currentMusicName;
  }

  public static Music getMusic() {
    return getInstance().music;
  }

  public static void pauseMusic() {
    if (getInstance().music != null) {
      getInstance().music.pause();
    }
  }

  public static void resumeMusic() {
    if (getInstance().music != null) {
      // Unlike pauseMusic, this checks musicEnabled, so resuming never restarts music the user
      // switched off.
      if (getInstance().musicEnabled)
        getInstance().music.play();
    }
  }


  /**
   * Loads synchronously: finishLoadingAsset blocks until the asset is ready. Any exception is
   * logged and turned into a null result.
   */
  private static Sound loadSound(String name) {
    Sound sound = null;
    try {
      if (!ResourceManager.getAssetManager().isLoaded(name, Sound.class)) {
        ResourceManager.getAssetManager().load(name, Sound.class);
        ResourceManager.getAssetManager().finishLoadingAsset(name);
      }
      sound = ResourceManager.getAssetManager().get(name, Sound.class);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("getLoadAssetSound> asset load sound named [" + name + "] faild!");
      sound = null;
    }
    return sound;
  }
}
