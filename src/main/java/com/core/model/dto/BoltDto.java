package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** A bolt skin, the regions RESKEY_1 (in) and RESKEY_2 (out) of the "play" atlas, sold in the shop. */
public class BoltDto {
    static final IntMap<BoltDto> bolts = new IntMap<>();

    static {
        for (int id = 1; id <= 6; id++) bolts.put(id, new BoltDto(id, "bolt_" + id, (id - 1) * 500));
    }

    public final int id;
    public final String resKey;
    public final int price;

    BoltDto(int id, String resKey, int price) {
        this.id = id;
        this.resKey = resKey;
        this.price = price;
    }

    public static IntMap<BoltDto> getBolts() {
        return bolts;
    }
}
