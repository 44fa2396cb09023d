/*
 * Parses an underscore-separated id pattern into an ordered list of entries, then hands them out
 * one at a time through hasNext and next. Each token is either a single id or a bracketed list of
 * ids and inclusive ranges, and may end with x and a repeat count. For example, "5_[1-3,7]x2"
 * yields [5], [1, 2, 3, 7], [1, 2, 3, 7]. The cursor only moves forward, so an instance can be
 * consumed once.
 */
package com.lanrario.game.spr.data;

import com.badlogic.gdx.utils.Array;
import com.evvebex.game.RandomUtil;

import java.util.Arrays;
import com.evvebex.game.Utils;

public final class MapIdSequence {
	private int cursor;
	private Array<MapIdSequenceEntry> entries;

	public MapIdSequence() {
		this.entries = new Array<MapIdSequence.MapIdSequenceEntry>();
		this.cursor = 0;
		this.buffer = new int[0xff];
	}
	
	public final boolean hasNext() {
		return this.cursor < this.entries.size; 
	}
	
	/**
	 * Call only after hasNext returns true. An entry with several ids gives one of them at random
	 * on each call.
	 */
	public final int next() {
		MapIdSequenceEntry entry = this.entries.get(this.cursor);
		
		this.cursor ++;
		
		return entry.ids.length == 1 ? 
			entry.ids[0] : 
			entry.ids [ RandomUtil.randomBelow(entry.ids.length) ];
	}
	
	public final class MapIdSequenceEntry {
		public int[] ids;

		@Override
		public final String toString() {
			return Arrays.toString(ids);
		}
	}
	
	private int[] buffer;
	private int valueCount;
	
	public static MapIdSequence parse(String value) {
		MapIdSequence seq = new MapIdSequence();
			
		for (String data : value.split("_")) {
			if (data == null || data.length() <= 0) {
				continue;
			}

			// The scratch buffer is shared by all tokens, so the count resets here and each entry
			// later copies its own slice. One token can expand to at most 255 ids.
			seq.valueCount = 0;
			int starI = data.indexOf('x');
			int starCount = starI > 0 ? Utils.parseInt(data.substring(starI + 1), 1) : 1;
			
			if (data.charAt(0) == '[') {
				for (String va : data.substring(1, data.lastIndexOf(']')).split(",")) {
					int minusIndex = va.indexOf('-');
					if (minusIndex < 0) {
						seq.buffer[seq.valueCount++] = Utils.parseInt(va, 0);
					} else {
						int minVal = Utils.parseInt(va.substring(0, minusIndex), 0);
						int maxVal = Utils.parseInt(va.substring(minusIndex + 1), 0);
						for (int i = minVal; i <= maxVal; i ++) {
							seq.buffer[seq.valueCount++] = i;
						}
					}
				}
			} else {
				if (starI > 0) {
					data = data.substring(0, starI);
				}
				seq.buffer[seq.valueCount++] = Utils.parseInt(data, 0);
			}
			
			for (int i = 0; i < starCount; i ++) {
				MapIdSequenceEntry entry = seq.new MapIdSequenceEntry();
				entry.ids = new int[seq.valueCount];
				System.arraycopy(seq.buffer, 0, entry.ids, 0, seq.valueCount);
				seq.entries.add(entry);
			}
		}
		
		return seq;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("MAP_ID_SEQUENCE{");
		
		for (MapIdSequenceEntry entry : this.entries) {
			sb.append(entry); 
			sb.append(" > ");
		}
		
		sb.append("}");
		
		return sb.toString();
	}
	
	
}
