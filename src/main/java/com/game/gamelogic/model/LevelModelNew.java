package com.game.gamelogic.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.game.level.RemoteConfig;

import java.util.List;

/**
 * One level as stored in JSON: the board, its holes and the bars. Positions are world units
 * relative to the board center; bar vertices, holes and bombs are local to the bar.
 */
public class LevelModelNew {

    public BoardModel board;
    public List<BoardHoleModel> boardholes;
    public List<BarModel> bars;

    private LevelModelNew() {
    }

    public LevelModelNew(String path) {
        new Json().readFields(this, new JsonReader().parse(Gdx.files.internal(path)));
    }

    public static LevelModelNew getLevelEasy(int level) {
        return load(RemoteConfig.getEasyLevelData(level), "editor/output/easy/" + level);
    }

    public static LevelModelNew getLevelHard(int level) {
        return load(RemoteConfig.getHardLevelData(level), "editor/output/hard/" + level);
    }

    // Remote level data, when there is any, takes the place of the shipped file.
    private static LevelModelNew load(String data, String path) {
        return data.isEmpty() ? new LevelModelNew(path) : new Json().fromJson(LevelModelNew.class, data);
    }

    public static class BoardModel {
        public float width;
        public float height;
    }

    /**
     * A hole in the board; the bolt in it, if any, may be locked until the key at keyPosition is
     * reached, and a rewarded hole opens after a video.
     */
    public static class BoardHoleModel {
        public String id;
        public Vector2 localPosition;
        public Vector2 keyPosition;
        public boolean rewarded;
        public boolean isHaveBolt;
        public boolean isBoltLocked;
        public boolean onBoardOnly;
    }

    /**
     * A bar: its shape name (a BarType id), draw layer 0-19 and rotation in degrees.
     */
    public static class BarModel {
        public String name;
        public int layer;
        public float rotation;
        public Vector2 localPosition;
        public List<Vector2> vertices;
        public List<Vector2> holes;
        public List<Vector2> bombs;
    }
}
