package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** A board skin, the region RESKEY of the "play" atlas, sold in the shop. */
public class BoardDto {
    static final IntMap<BoardDto> boards = new IntMap<>();

    static {
        for (int id = 1; id <= 6; id++) boards.put(id, new BoardDto(id, "board_" + id, (id - 1) * 500));
    }

    public final int id;
    public final String resKey;
    public final int price;

    BoardDto(int id, String resKey, int price) {
        this.id = id;
        this.resKey = resKey;
        this.price = price;
    }

    public static IntMap<BoardDto> getBoards() {
        return boards;
    }
}
