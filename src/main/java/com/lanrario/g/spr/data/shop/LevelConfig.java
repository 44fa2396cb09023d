/*
 * Reads one level row and files it in the static levels index, keyed first by bigMapId and then by
 * mapShowId, so a level can be found from its big map and its position on it. Registration happens
 * inside parse, so the index fills as rows are parsed and is shared by every caller. A later row
 * with the same pair of keys replaces the earlier one in the index.
 */
package com.lanrario.g.spr.data.shop;

import com.evvebex.parse.ConfigRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.evvebex.game.Utils;

/**
 * 关卡配置数据
 */

public class LevelConfig implements ConfigRow {

    /**
     * Outer key is bigMapId and inner key is mapShowId; only rows whose starCoinReward holds at
     * least two pairs are stored.
     */
    public static Map<Integer, Map<Integer, LevelConfig>> levels = new HashMap<>();

    private int id;
    /** 大关地图 id */
    private int bigMapId;
    private int mapShowId;
	
	//通关奖励
    private int coinReward;
    private List<int[]> starCoinReward;
    private List<int[]> scoreMult;

    private int[] powerItems;
    /** 地图名称 */
    private String levelMap;
    /** 天空背景图*/
    private int sky;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        this.bigMapId = Utils.parseInt(map.get("bigMapId"), 0);
        this.mapShowId = Utils.parseInt(map.get("mapShowId"), 0);
        this.coinReward = Utils.parseInt(map.get("coinReward"), 0);
        this.starCoinReward = Utils.parseIntPairs(map.get("starCoinReward"));
        this.scoreMult = Utils.parseIntPairs(map.get("scoreMult"));
        this.powerItems = Utils.splitInts(map.get("powerItem"), ",");
        this.levelMap = map.get("levelMap");
        this.sky = Utils.parseInt(map.get("sky"), 0);
        // A row with fewer than two star reward pairs is rejected before it reaches the index, and
        // this is the only check that decides the return value.
        if (this.starCoinReward.size() < 2) return false;
        Map<Integer, LevelConfig> levels = LevelConfig.levels.get(this.bigMapId);
        // The inner map is created the first time a bigMapId is seen, so later levels of the same
        // big map share it.
        if (levels == null) {
            levels = new HashMap<Integer, LevelConfig>();
            LevelConfig.levels.put(this.bigMapId, levels);
        }
        levels.put(this.mapShowId, this);
        return true;
    }

    @Override

    public final int getId() {
        return this.id;
    }

    public final int getSky() {
        return this.sky;
    }

    public final String getLevelMap() {
        return this.levelMap;
    }

    public final int getBigMapId() {
        return this.bigMapId;
    }

    public final int getMapShowId() {
        return this.mapShowId;
    }

    public final int getCoinReward() {
        return this.coinReward;
    }

    public final List<int[]> getStarCoinReward() {
        return this.starCoinReward;
    }

    public final List<int[]> getScoreMult() {
        return this.scoreMult;
    }

    public final int[] getPowerItems() {
        return this.powerItems;
    }

}
