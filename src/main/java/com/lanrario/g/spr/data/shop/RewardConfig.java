/*
 * Reads one reward row whose reward column holds integer pairs, and accepts it only when the id is
 * positive and at least one pair was parsed.
 */
package com.lanrario.g.spr.data.shop;

import com.evvebex.parse.ConfigRow;

import java.util.List;
import java.util.Map;
import com.evvebex.game.Utils;

/**
 * 奖励配置
 */
public class RewardConfig implements ConfigRow {

    private int id;
    private List<int[]> rewards;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        this.rewards = Utils.parseIntPairs(map.get("reward"));
        return this.id > 0 && !this.rewards.isEmpty();
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final List<int[]> getRewards() {
        return this.rewards;
    }

}
