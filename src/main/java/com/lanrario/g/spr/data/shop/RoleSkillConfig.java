package com.lanrario.g.spr.data.shop;

import com.lanrario.game.spr.data.RoleSkillType;
import com.evvebex.parse.ConfigRow;

import java.util.Map;
import com.evvebex.game.Utils;

/*人物 技能 配置*/

public class RoleSkillConfig implements ConfigRow {

    private int id;
    private RoleSkillType type;
    private int value;
    private String info;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        int effect = Utils.parseInt(map.get("effect"), 0);
        // effect is 1-based, so 1 maps to the first RoleSkillType constant. An effect of 0 (or an
        // empty column) leaves no type and the row is skipped below; one past the last constant
        // throws ArrayIndexOutOfBoundsException.
        this.type = effect > 0 ? RoleSkillType.values()[effect - 1] : null;
        this.value = Utils.parseInt(map.get("value"), 0);
        this.info = map.get("info");
        // Rows are kept only when both id and effect are positive.
        return this.id > 0 && effect > 0;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final RoleSkillType getType() {
        return this.type;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getInfo() {
        return this.info;
    }

}
