/*
 * Static, process-wide state for the level being played: counters updated during play, the active
 * level id, and the derived results completedConditions and rewardCoins. refreshProgress uses
 * levelId to fetch the LevelConfig, checks each star target against the counters, adds
 * score-threshold bonuses and writes both results. The counters must therefore be current when
 * refreshProgress is called. No shown code resets the counters or maps.
 */
package com.lanrario.g.spr.state;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.oldapi.Data;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.LevelTargetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-level state, progress counters and the camera.
 */
public final class LevelState {
    /**
     * Key passed to ConfigLoader.get for LevelConfig in refreshProgress.
     */
    public static int levelId;
    /**
     * Written only by refreshProgress, and at least 1 after any call.
     */
    public static int completedConditions;
    public static int rewardCoins;
    public static final Data distanceData = new Data();
    public static final Data scoreData = new Data();
    public static boolean reselectLevel;
    public static OrthographicCamera camera;

    public static int roleId;
    public static int mapId;
    public static String musicName;

    /**
     * Keyed by item id. getCooldown reports 0 for an id with no entry and does not add one.
     */
    public static final Map<Integer, Float> itemCooldowns = new HashMap<>();
    public static final Data powerData = new Data();
    /**
     * This map and collectCounts are keyed by type id. getUseCount and getCollectCount insert 0
     * for an unseen type, so merely reading a count can grow these maps.
     */
    public static final Map<Integer, Integer> itemUseCounts = new HashMap<>();
    public static final Map<Integer, Integer> collectCounts = new HashMap<>();
    public static int balloonCount;
    public static int powerItemUses;
    public static int penguinsSaved;
    public static boolean hasRevived;

    /**
     * Recomputes completedConditions and rewardCoins from the level config. The count starts at 1,
     * so a level with no met targets still reports one. Example: coin reward 100, two met targets
     * paying 20 and 30, and one passed score threshold paying 50 give completedConditions 3 and
     * rewardCoins 200.
     */
    public static void refreshProgress() {
        LevelConfig config = ConfigLoader.get(LevelConfig.class, levelId);
        int conditions = 1;
        int bonus = 0;

        // Each entry is {target config id, coins}, and each met target adds one condition and its
        // coins.
        for (int[] entry : config.getStarCoinReward()) {
            int id = entry[0];
            // The target's coin reward.
            int coins = entry[1];
            LevelTargetConfig targetConfig = ConfigLoader.get(LevelTargetConfig.class, id);
            boolean done = false;
            // The getTarget() layout depends on the type. Single-threshold types read index 0,
            // while CollectMapElement and UseItemCount read a key at index 0 and a required count
            // at index 1.
            switch (targetConfig.getType()) {
                case BalloomEffectCount:
                    done = balloonCount >= targetConfig.getTarget()[0];
                    break;
                case CollectMapElement:
                    done = getCollectCount(targetConfig.getTarget()[0]) >= targetConfig.getTarget()[1];
                    break;
                case FlyBirdEffectCount:
                    break;
                case ScoreTarget:
                    done = scoreData.getIntValue() >= targetConfig.getTarget()[0];
                    break;
                case UseItemCount:
                    done = getUseCount(targetConfig.getTarget()[0]) >= targetConfig.getTarget()[1];
                    break;
                case UsePowerItemCount:
                    done = powerItemUses >= targetConfig.getTarget()[0];
                    break;
                case SavePenguinCount:
                    done = penguinsSaved >= targetConfig.getTarget()[0];
                    break;
            }
            if (done) {
                conditions++;
                bonus += coins;
            }
        }

        // Each entry is {score threshold, coins}, and thresholds are checked independently. A
        // score of 500 against thresholds 100 and 300 adds both bonuses.
        for (int[] entry : config.getScoreMult()) {
            if (scoreData.getIntValue() >= entry[0]) {
                bonus += entry[1];
            }
        }

        completedConditions = conditions;
        rewardCoins = config.getCoinReward() + bonus;
    }

    public static float getCooldown(int itemId) {
        Float value = itemCooldowns.get(itemId);
        return value == null ? 0f : value;
    }

    public static int getCollectCount(int type) {
        Integer value = collectCounts.get(type);
        if (value == null) {
            collectCounts.put(type, 0);
            return 0;
        }
        return value;
    }

    public static int getUseCount(int type) {
        Integer value = itemUseCounts.get(type);
        if (value == null) {
            itemUseCounts.put(type, 0);
            return 0;
        }
        return value;
    }
}
