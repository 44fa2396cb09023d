/*
 * Reads one buff row from a string map into an id, a PlayerBuffType, an integer value, a float
 * duration and a skill level, and accepts the row only when the id is positive.
 */
package com.lanrario.g.spr.data.shop;

import com.lanrario.g.spr.data.game.PlayerBuffType;
import com.evvebex.parse.ConfigRow;

import java.util.Map;
import com.evvebex.game.Utils;

/**
 * buff 配置
 */
public class BuffConfig implements ConfigRow {

    private int id;
    private int value;
    private float time;
    private PlayerBuffType type;
    private int skillLevel;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        int effect = Utils.parseInt(map.get("effect"), 0);
        // effect is 1-based: 1 picks the first PlayerBuffType constant, so the column must hold a
        // value from 1 up to the number of constants.
        this.type = PlayerBuffType.values()[effect - 1];
        this.value = Utils.parseInt(map.get("buffValue"), 0);
        this.time = Utils.parseFloat(map.get("buffTime"), 0.0F);
        this.skillLevel = Utils.parseInt(map.get("skilllevel"), 0);
        return this.id > 0;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final int getValue() {
        return this.value;
    }

    public final float getTime() {
        return this.time;
    }

    public final int getSkillLevel() {
        return this.skillLevel;
    }

    public final PlayerBuffType getType() {
        return this.type;
    }

}
