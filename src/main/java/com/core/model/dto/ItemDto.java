/*
 * Keeps a fixed table of four boosters keyed by id, filled once when the class loads. getItems
 * hands out the shared map itself, so every caller sees the same entries.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** A booster the player holds, drawn with the region RESKEY. */
public class ItemDto {
    static final IntMap<ItemDto> items = new IntMap<>();

    static {
        items.put(1, new ItemDto(1, "Screw", "booster1"));
        items.put(2, new ItemDto(2, "Bomb", "booster2"));
        items.put(3, new ItemDto(3, "Replay", "btn_replay"));
        items.put(4, new ItemDto(4, "Skip", "btn_skip"));
    }

    public final int id;
    public final String name;
    public final String resKey;

    ItemDto(int id, String name, String resKey) {
        this.id = id;
        this.name = name;
        this.resKey = resKey;
    }

    public static IntMap<ItemDto> getItems() {
        return items;
    }
}
