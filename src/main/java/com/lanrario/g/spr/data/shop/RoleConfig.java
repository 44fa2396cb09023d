/*
 * Reads one character row: name, price, base and limit levels, level step, score and power bonus
 * arrays, a skill array and an introduction text. The row is accepted when its id is positive; no
 * other field is checked.
 */
package com.lanrario.g.spr.data.shop;

import com.evvebex.parse.ConfigRow;

import java.util.Map;
import com.evvebex.game.Utils;

/*人物 配置*/
public class RoleConfig implements ConfigRow {

    private int id;
    private String name;
    private int[] price;
	
	//解锁，升级数据
    private int baseLevel;
    private int limitLevel;
    private int levelUp;

	//增益数据
    private int[] scoreAppend;
    private int[] powerAppend;
	
	//技能
    private int[] skills;
	
	//介绍
    private String introduce;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        this.name = map.get("name");
        // price is split on underscores while the bonus and skill columns are split on commas, so
        // a price cell such as 1_500 yields two entries, 1 and 500.
        this.price = Utils.splitInts(map.get("price"), "_");
        this.baseLevel = Utils.parseInt(map.get("baseLevel"), 0);
        this.limitLevel = Utils.parseInt(map.get("limitLevel"), 0);
        this.levelUp = Utils.parseInt(map.get("levelUp"), 0);
        Utils.parseInt(map.get("diamondLevelUp"), 0);
        this.scoreAppend = Utils.splitInts(map.get("scoreAppend"), ",");
        this.powerAppend = Utils.splitInts(map.get("powerAppend"), ",");
        this.skills = Utils.splitInts(map.get("skill"), ",");
        this.introduce = map.get("introduce");
        return this.id > 0;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final String getIntroduce() {
        return this.introduce;
    }

    public final String getName() {
        return this.name;
    }

    public final int[] getPrice() {
        return this.price;
    }

    public final int getBaseLevel() {
        return this.baseLevel;
    }

    public final int getLimitLevel() {
        return this.limitLevel;
    }

    public final int getLevelUp() {
        return this.levelUp;
    }

    public final int[] getScoreAppend() {
        return this.scoreAppend;
    }

    public final int[] getPowerAppend() {
        return this.powerAppend;
    }

    public final int[] getSkills() {
        return this.skills;
    }

}
