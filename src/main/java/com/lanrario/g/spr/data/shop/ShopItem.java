/*
 * One row of the shop table, read from a column map. parse also files the row into the static
 * itemsByType index, so lookups by shop type work as soon as loading ends. Rows whose id is 0 or
 * less return false and stay out of the index, and any missing numeric column becomes 0 through
 * Utils.parseInt.
 */
package com.lanrario.g.spr.data.shop;

import com.badlogic.gdx.utils.Array;
import com.evvebex.parse.ConfigRow;
import com.lanrario.game.spr.data.ShopItemType;

import java.util.HashMap;
import java.util.Map;
import com.evvebex.game.Utils;

/**
 * 商店商品配置 (shop.txt)
 */
public class ShopItem implements ConfigRow {

    /** Index filled by parse, from shop type to its rows in table order. */
    public static Map<ShopItemType, Array<ShopItem>> itemsByType = new HashMap<>();

    private int id;
    /** 1-based ShopItemType */
    private ShopItemType shopType;
    /** role id, item id, or pack number (0 = free video pack) */
    private int shopItemId;
    private int count;
    /** [currency, amount]; for coin packs [0] is the diamond cost */
    private int[] prices;
    private int diamondBuy;
    private float diamondPrice;

    @Override
    public final boolean parse(Map<String, String> map) {
        this.id = Utils.parseInt(map.get("id"), 0);
        // type is 1-based, so 1 gives the first constant; a missing or 0 type gives index -1 and,
        // like a type past the last constant, throws ArrayIndexOutOfBoundsException.
        this.shopType = ShopItemType.values()[Utils.parseInt(map.get("type"), 0) - 1];
        this.shopItemId = Utils.parseInt(map.get("itemId"), 0);
        this.count = Utils.parseInt(map.get("count"), 0);
        // e.g. "2_50" gives [2, 50]; a missing price gives an empty array.
        this.prices = Utils.splitInts(map.get("price"), "_");
        this.diamondBuy = Utils.parseInt(map.get("diamondBuy"), 0);
        this.diamondPrice = Utils.parseFloat(map.get("diamondPrice"), 0.0F);
        // The check comes after every field is read, so a rejected row keeps its values but is
        // never indexed.
        if (this.id <= 0) return false;
        Array<ShopItem> items = itemsByType.get(this.shopType);
        if (items == null) {
            items = new Array<ShopItem>();
            itemsByType.put(this.shopType, items);
        }
        // As in ConfigLoader, a later row with the same id replaces the earlier one.
        for (int i = items.size - 1; i >= 0; i--)
            if (items.get(i).id == this.id) items.removeIndex(i);
        // Appended last, so a replacing row moves to the end instead of taking the old row's
        // place.
        items.add(this);
        return true;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    public final ShopItemType getShopType() {
        return this.shopType;
    }

    public final int getShopItemId() {
        return this.shopItemId;
    }

    public final int getCount() {
        return this.count;
    }

    public final int[] getPrices() {
        return this.prices;
    }

    public final int getDiamondBuy() {
        return this.diamondBuy;
    }

    public final float getDiamondPrice() {
        return this.diamondPrice;
    }
}
