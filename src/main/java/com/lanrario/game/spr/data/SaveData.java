/*
 * Holds saved progress and converts it to and from a JsonValue tree through toJson and fromJson.
 * The saved progress covers item counts, the best star count per level, owned penguin ids, the
 * last check-in time and free-form records. Per-penguin stats and world map unlock flags have no
 * fields of their own: they are stored as strings in recordStrings, under keys built from the id.
 * Looking up items or record data creates any missing entry on demand.
 */
package com.lanrario.game.spr.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.evvebex.oldapi.Data;
import com.evvebex.oldapi.JsonRecord;

import java.util.HashMap;
import java.util.Map;
import com.evvebex.game.Utils;

public final class SaveData extends JsonRecord {
	/** 数据版数 */
	private int dataVersion = 1;
	
	/**
	 * Serialized under the short key "lot" by both toJson and fromJson.
	 */
	private long lastCheckInTime = 0;
	
	/** 道具 */
	private Map<Integer, Data> items = new HashMap<Integer, Data>();
	
	/** Map的星级数据 */
	private Map<Integer, Integer> levelStars = new HashMap<Integer, Integer>();
	
	/** 纪录数据 */
	private Map<String, Data> recordDatas = new HashMap<String, Data>();
	
	/** 纪录字符串 */
	private Map<String, String> recordStrings = new HashMap<String, String>();
	
	/** 企鹅拥有信息 */
	private Array<Integer> penguinOwns = new Array<Integer>();
	
	//@region 企鹅数据获取
	
	/**
	 * 是否有指定的企鹅
	 */
	public final boolean hasPenguin(int type) {
		return this.penguinOwns.contains(type, true);
	}
	
	public final long getPenguinDeadCount(int role) {
		// Each per-penguin stat lives in recordStrings under a key built from the id; for example,
		// role 2 gives "penguin2DeadCount". A penguin that isn't owned reads as 0 whatever is
		// stored, and 0L is passed as the parse fallback for a missing entry.
		return hasPenguin(role) ? Utils.parseLong(this.getRecordString(Utils.format("penguin%dDeadCount", new Object[]{role})), 0L) : 0;
	}
	
	public final long getSavePenguinCount(int role) {
		return hasPenguin(role) ? Utils.parseLong(this.getRecordString(Utils.format("penguin%dSavePenguinCount", new Object[]{role})), 0L) : 0;
	}
	
	public final long getPenguinRunLength(int role) {
		return hasPenguin(role) ? Utils.parseLong(this.getRecordString(Utils.format("penguin%dRunLength", new Object[]{role})), 0L) : 0;
	}
	
	/**
	 * 获取指定企鹅等级
	 */
	public final int getPenguinLevel(int type) {
		return hasPenguin(type) ? Utils.parseInt(this.getRecordString(Utils.format("penguin%dLevel", new Object[]{type})), 0) : 0;
	}
	
	public final void setPenguinDeadCount(int role, long val) {
		// Setters write the string form without checking ownership, so values stored before
		// addPenguinOwn become visible once the penguin is owned.
		this.putRecordString(Utils.format("penguin%dDeadCount", new Object[]{role}), val);
	}
	
	public final void setSavePenguinCount(int role, long val) {
		this.putRecordString(Utils.format("penguin%dSavePenguinCount", new Object[]{role}), val);
	}
	
	public final void setPenguinRunLength(int type, long length) {
		this.putRecordString(Utils.format("penguin%dRunLength", new Object[]{type}), length);
	}
	
	/**
	 * 设置指定企鹅等级
	 */
	public final void setPenguinLevel(int type, int level) {
		this.putRecordString(Utils.format("penguin%dLevel", new Object[]{type}), level);
	}
	
	/**
	 * 添加一个拥有的企鹅
	 */
	public final void addPenguinOwn(int type) {
		if (!this.penguinOwns.contains(type, true)) {
			this.penguinOwns.add(type);
		}
	}
	
	//@endregion
	
	public final long getLastCheckInTime() {
		return lastCheckInTime;
	}
	
	public final void setLastCheckInTime(long lastCheckInTime) {
		this.lastCheckInTime = lastCheckInTime;
	}
	
	/**
	 * Creates and stores a zero Data on first access, so even a read adds an entry that toJson
	 * will later write out.
	 */
	public final Data getItemData(int type) {
		Data d = this.items.get(type);
		if (d == null) {
			d = new Data(0.0F);
			this.items.put(type, d);
		}
		
		return d;
	}
	
	public final int getLevelStars(int level) {
		Integer val = this.levelStars.get(level);
		return val == null ? 0 : val;
	}
	
	public final void setLevelStars(int level, int stars) {
		// Keeps only the best result, with unknown levels counting as 0. For example, with 2 stars
		// stored, setLevelStars(level, 1) is ignored and 3 replaces the 2.
		if (stars > this.getLevelStars(level)) {
			this.levelStars.put(level, stars);
		}
	}
	
	/**
	 * Returns the live map, so a caller's changes alter the saved data.
	 */
	public final Map<Integer, Integer> getAllLevelStars() {
		return this.levelStars;
	}
	
	/**
	 * Like getItemData, creates and keeps an empty Data for an unknown key.
	 */
	public final Data getRecordData(String key) {
		Data d = this.recordDatas.get(key);
		if (d == null) {
			d = new Data();
			this.recordDatas.put(key, d);
		}
		
		return d;
	}
	
	/**
	 * Returns null for a key that was never stored.
	 */
	public final String getRecordString(String key) {
		return this.recordStrings.get(key);
	}
	
	/**
	 * Stores value.toString(), so value must not be null. Numbers come back as text and are parsed
	 * again by the getters.
	 */
	public final void putRecordString(String key, Object value) {
		this.recordStrings.put(key, value.toString());
	}

	@Override
	public final void fromJson(JsonValue jsonData) {
		// A null argument leaves every field unchanged; otherwise each section must be present.
		// The maps are filled without being cleared, so keys already in memory that are absent
		// from the JSON stay, while penguinOwns is replaced.
		if (jsonData != null) {
			// 版本等
			this.dataVersion = jsonData.getInt("dataVersion");
			this.lastCheckInTime = jsonData.getLong("lot");
			
			this.penguinOwns = toIntegerArray(jsonData.get("penguinOwns"));
			
			// 道具
			JsonValue itemData = jsonData.get("items");
			for(JsonValue ch = itemData.child; ch != null; ch = ch.next) {
				Data d = new Data(ch.asInt());
				// Map keys are parsed from the JSON member names, with 0 as the fallback.
				this.items.put(Utils.parseInt(ch.name, 0), d);
			}
			
			// 关卡星星
			for(JsonValue ch = jsonData.get("levelStars").child; ch != null; ch = ch.next) {
				this.levelStars.put(Utils.parseInt(ch.name, 0), ch.asInt());
			}
			
			// 记录数据
			for(JsonValue ch = jsonData.get("recordDatas").child; ch != null; ch = ch.next) {
				Data d = new Data(ch.asFloat());
				this.recordDatas.put(ch.name, d);
			}
			
			// 记录字符串
			for(JsonValue ch = jsonData.get("recordStrings").child; ch != null; ch = ch.next) {
				this.recordStrings.put(ch.name, ch.asString());
			}
		}
	}

	@Override
	public final JsonValue toJson() {
		JsonValue jsonData = new JsonValue(JsonValue.ValueType.object);
		jsonData.addChild("dataVersion", new JsonValue(this.dataVersion));
		// Keys written here must match the ones read in fromJson.
		jsonData.addChild("lot", new JsonValue(this.lastCheckInTime));
		jsonData.addChild("penguinOwns", toJsonArray(this.penguinOwns));
		
		// 道具
		JsonValue itemData = new JsonValue(JsonValue.ValueType.object);
		for(Map.Entry<Integer, Data> er : this.items.entrySet()) {
			// Items are written with getIntValue, so any fractional part of an item count is
			// dropped on save. Keys become decimal strings; for example, 3 becomes "3".
			itemData.addChild(String.valueOf(er.getKey()), new JsonValue(er.getValue().getIntValue()));
		}
		jsonData.addChild("items", itemData);
		
		// 等级星星数据
		JsonValue levelData = new JsonValue(JsonValue.ValueType.object);
		for(Map.Entry<Integer, Integer> er : this.levelStars.entrySet()) {
			levelData.addChild(String.valueOf(er.getKey()), new JsonValue(er.getValue().intValue()));
		}
		jsonData.addChild("levelStars", levelData);
		
		// 记录数据
		JsonValue recordData = new JsonValue(JsonValue.ValueType.object);
		for(Map.Entry<String, Data> er : this.recordDatas.entrySet()) {
			recordData.addChild(er.getKey(), new JsonValue(er.getValue().getValue()));
		}
		jsonData.addChild("recordDatas", recordData);
		
		// 记录字符串
		recordData = new JsonValue(JsonValue.ValueType.object);
		for(Map.Entry<String, String> er : this.recordStrings.entrySet()) {
			recordData.addChild(er.getKey(), new JsonValue(er.getValue()));
		}
		jsonData.addChild("recordStrings", recordData);
		
		return jsonData;
	}
	
	public final boolean isWorldMapUnlocked(int level) {
		String k = Utils.format("worldMap%d_unlocked", new Object[]{level});
		// Only the presence of the key matters: unlockWorldMap writes "true", but any stored value
		// would count as unlocked.
		return this.recordStrings.containsKey(k);
	}
	
	public final void unlockWorldMap(int level) {
		this.putRecordString(Utils.format("worldMap%d_unlocked", new Object[]{level}), "true");
	}
}
