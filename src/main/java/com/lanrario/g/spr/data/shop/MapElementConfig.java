/*
 * Reads one map element row and registers it in the static configs map under its tiledMapId, the
 * key that LevelMap.parseElements matches against each tile's id. After that match, LevelMap uses
 * the row's own id for its image cache and for the ConfigLoader lookup in spawnActors. The row is
 * registered and accepted only when both ids are positive.
 */
package com.lanrario.g.spr.data.shop;

import com.lanrario.game.spr.data.MapElementType;
import com.evvebex.parse.ConfigRow;

import java.util.HashMap;
import java.util.Map;
import com.evvebex.game.Utils;

/*地图元素配置，按 tiledMapId 索引*/
public class MapElementConfig implements ConfigRow {

    /**
     * Filled only by parse; a later row with the same tiledMapId replaces the earlier entry.
     */
    public static Map<Integer, MapElementConfig> configs = new HashMap<Integer, MapElementConfig>();

    private int id;
    private MapElementType type;
    private int tiledMapId;
    /**
     * One value scales width and height alike; two values give width then height factors, as read
     * in LevelMap.parseElements.
     */
    private int[] tiledSize;

    private int score;
    private int power;
    private int buffId;

    private boolean circle;
    private boolean magnet;

    private String name;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        this.type = MapElementType.getElementTypeById(Utils.parseInt(map.get("elem"), 0));
        this.tiledMapId = Utils.parseInt(map.get("tiledMapId"), 0);
        this.tiledSize = Utils.splitInts(map.get("tiledSize"), ",");
        this.score = Utils.parseInt(map.get("score"), 0);
        this.power = Utils.parseInt(map.get("power"), 0);
        this.buffId = Utils.parseInt(map.get("buffId"), 0);
        // Both flags are true only for the exact text TRUE, so a missing cell or lowercase true
        // reads as false.
        this.circle = "TRUE".equals(map.get("cricle"));
        this.magnet = "TRUE".equals(map.get("magnet"));
        this.name = map.get("name");
        if (this.id > 0 && this.tiledMapId > 0) {
            MapElementConfig.configs.put(this.tiledMapId, this);
            return true;
        }
        return false;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final MapElementType getType() {
        return this.type;
    }

    public final int getTiledMapId() {
        return this.tiledMapId;
    }

    public final int[] getTiledSize() {
        return this.tiledSize;
    }

    public final int getScore() {
        return this.score;
    }

    public final int getPower() {
        return this.power;
    }

    public final String getName() {
        return this.name;
    }

    public final int getBuffId() {
        return this.buffId;
    }

    public final boolean isCircle() {
        return this.circle;
    }

    public final boolean isMagnet() {
        return this.magnet;
    }

}
