/*
 * Reads one map unlock row into an id, a MapUnlockType and an integer value, and accepts it when
 * the id is positive.
 */
package com.lanrario.g.spr.data.shop;

import com.lanrario.game.spr.data.MapUnlockType;
import com.evvebex.parse.ConfigRow;

import java.util.Map;
import com.evvebex.game.Utils;

public class MapUnlockConfig implements ConfigRow {

    private int id;
    private MapUnlockType unlockType;
    private int value;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        map.get("name");
        int unlock = Utils.parseInt(map.get("unlock"), 0);
        // unlock is a 0-based index, so 0 selects the first MapUnlockType constant, unlike the
        // 1-based effect column of the buff table.
        this.unlockType = MapUnlockType.values()[unlock];
        this.value = Utils.parseInt(map.get("value"), 0);
        return this.id > 0;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final MapUnlockType getUnlockType() {
        return this.unlockType;
    }

    public final int getValue() {
        return this.value;
    }

}
