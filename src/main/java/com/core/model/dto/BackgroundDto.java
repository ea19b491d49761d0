package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** A background of the menu and play screens, in background/RESKEY, sold in the shop. */
public class BackgroundDto {
    static final IntMap<BackgroundDto> backgrounds = new IntMap<>();

    static {
        for (int id = 1; id <= 6; id++) backgrounds.put(id, new BackgroundDto(id, "bg_" + id + ".png", (id - 1) * 500));
    }

    public final int id;
    public final String resKey;
    public final int price;

    BackgroundDto(int id, String resKey, int price) {
        this.id = id;
        this.resKey = resKey;
        this.price = price;
    }

    public static IntMap<BackgroundDto> getBackgrounds() {
        return backgrounds;
    }
}
