package com.lanrario.g.spr.data.shop;

import com.lanrario.g.spr.data.game.PlayerBuffType;
import com.evvebex.parse.ConfigRow;

import java.util.Map;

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
        this.id = android.support.graphics.drawable.c.a.b(map.get("id"), 0);
        int effect = android.support.graphics.drawable.c.a.b(map.get("effect"), 0);
        // effect is 1-based, so 1 maps to the first PlayerBuffType constant. Values below 1 or
        // past the constant count throw ArrayIndexOutOfBoundsException before the id is checked.
        this.type = PlayerBuffType.values()[effect - 1];
        this.value = android.support.graphics.drawable.c.a.b(map.get("buffValue"), 0);
        this.time = android.support.graphics.drawable.c.a.a(map.get("buffTime"), 0.0F);
        this.skillLevel = android.support.graphics.drawable.c.a.b(map.get("skilllevel"), 0);
        // Only a positive id is required. value and time may be zero.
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
