/*
 * Lazily created singleton that owns one SaveData, stored as UTF-8 JSON in save.dat under the
 * local storage path. getData loads the file on first use, reloadData re-reads it into the same
 * object, and saveData serializes the object back, overwriting the file.
 */
package com.lanrario.g.spr.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.evvebex.oldapi.Data;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.game.spr.data.SaveData;

public final class SaveManager {
    private static SaveManager instance;

    private SaveData data;

    private static String getSavePath() {
        return String.format("%s/%s", Gdx.files.getLocalStoragePath(), "save.dat");
    }

    /**
     * With no file present, the first load leaves a fresh SaveData, and a reload keeps the current
     * contents unchanged.
     */
    private void loadData() {
        if (data == null) {
            data = new SaveData();
        }

        FileHandle fileHandle = Gdx.files.absolute(getSavePath());
        if (fileHandle.exists()) {
            String text = fileHandle.readString("UTF-8");
            JsonReader jsonReader = new JsonReader();
            data.fromJson(jsonReader.parse(text));
        }
    }

    private static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    public static SaveData getData() {
        SaveManager manager = getInstance();
        if (manager.data != null) {
            return manager.data;
        } else {
            manager.loadData();
            return manager.data;
        }
    }

    /**
     * Requires data to be loaded first through getData or reloadData, since manager.data is read
     * here without a check.
     */
    public static void saveData() {
        SaveManager manager = getInstance();
        String json = manager.data.toJson().toJson(JsonWriter.OutputType.json);
        // Passing false overwrites the file instead of appending to it.
        Gdx.files.absolute(getSavePath()).writeString(json, false, "UTF-8");
    }

    public static void reloadData() {
        SaveManager manager = getInstance();
        manager.loadData();
    }

    public static Data getFirstSection() {
        return getData().getItemData(DataKeys.FIRST_SECTION);
    }

    public static Data getSecondSection() {
        return getData().getItemData(DataKeys.SECOND_SECTION);
    }
}
