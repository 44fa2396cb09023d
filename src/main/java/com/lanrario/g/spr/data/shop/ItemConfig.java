/*
 * Reads one item row into its id, buff id, cooldown, usability flag, advanced item id, name and
 * info text, and accepts the row only when the id is positive.
 */
package com.lanrario.g.spr.data.shop;

import com.evvebex.parse.ConfigRow;

import java.util.Map;
import com.evvebex.game.Utils;

/**
 * 道具数据
 */

public class ItemConfig implements ConfigRow {

    private int id;
    private int itemBuff;
    private float coldTime;

	//是否可以使用
    private boolean useItem;
    private int advItemId;

    private String name;
    private String info;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        this.itemBuff = Utils.parseInt(map.get("itemBuff"), 0);
        this.coldTime = Utils.parseFloat(map.get("coldTime"), 0.0F);
        // Only the exact text FALSE turns usage off; a missing column, an empty cell or a
        // lowercase false all leave useItem true, which is the opposite default to the TRUE-only
        // flags in MapElementConfig.
        this.useItem = !"FALSE".equals(map.get("isUseItem"));
        this.advItemId = Utils.parseInt(map.get("advItemId"), 0);
        this.name = map.get("name");
        this.info = map.get("info");
        return this.id > 0;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final int getItemBuff() {
		return this.itemBuff;
	}
	
	public final float getColdTime() {
		return this.coldTime;
	}
	
	public final boolean isUseItem() {
		return this.useItem;
	}
	
	public final int getAdvItemId() {
		return this.advItemId;
	}

    public final String getName() {
        return this.name;
    }

    public final String getInfo() {
        return this.info;
    }

}
