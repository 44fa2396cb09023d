/*
 * Subclasses must implement both directions, on top of what JsonArrays provides.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.utils.JsonValue;

/**
 * A record saved as JSON: read back with fromJson, written with toJson.
 */
public abstract class JsonRecord extends JsonArrays {
    public abstract void fromJson(JsonValue json);

    public abstract JsonValue toJson();
}
