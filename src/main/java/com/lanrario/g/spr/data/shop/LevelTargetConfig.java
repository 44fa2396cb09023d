/*
 * Reads one level goal row: its id, a LevelTargetType looked up by numeric id, an
 * underscore-separated target array and a score bonus.
 */
package com.lanrario.g.spr.data.shop;

import com.lanrario.game.spr.data.LevelTargetType;
import com.evvebex.parse.ConfigRow;

import java.util.Map;
import com.evvebex.game.Utils;

public class LevelTargetConfig implements ConfigRow {

    private int id;
    private LevelTargetType type;
    private int[] target;
    private int scoreAppend;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        this.type = LevelTargetType.getTypeById(Utils.parseInt(map.get("type"), 0));
        this.target = Utils.splitInts(map.get("target"), "_");
        // CollectMapElement and UseItemCount goals both need exactly two target numbers, such as
        // 3_10; any other count prints a message and rejects the row before scoreAppend is read.
        if ((this.type == LevelTargetType.CollectMapElement || this.type == LevelTargetType.UseItemCount) && this.target.length != 2) {
            System.out.println("目标类型条件配置错误！");
            return false;
        }
        this.scoreAppend = Utils.parseInt(map.get("scoreAppend"), 0);
        return this.id > 0;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final LevelTargetType getType() {
        return this.type;
    }

    public final int[] getTarget() {
        return this.target;
    }

}
