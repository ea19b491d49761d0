package com.game.level.objects;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar shapes by id. A plain "bar_" id is a region of atlas "shape_normal", another id a region of
 * "shape_special"; a custom shape's id names its own atlas by its prefix ("star_1" in
 * "shape_star"). Vertices are world units around the shape's center.
 */
public enum BarType {
    UNKNOWN("unknown", false),
    BAR_2("bar_2", false, -1f, -0.5f, 1f, -0.5f, 1f, 0.5f, -1f, 0.5f),
    BAR_3("bar_3", false, -1.5f, -0.5f, 1.5f, -0.5f, 1.5f, 0.5f, -1.5f, 0.5f),
    BAR_4("bar_4", false, -2f, -0.5f, 2f, -0.5f, 2f, 0.5f, -2f, 0.5f),
    SQUARE_1("square_1", false, -1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f),
    TRIANGLE_1("triangle_1", false, -1f, -1f, 1f, -1f, 0f, 1f),
    CORNER_1("corner_1", false, -1f, -1f, 1f, -1f, 1f, 0f, 0f, 0f, 0f, 1f, -1f, 1f),
    STAR_1("star_1", true, 0f, 1.5f, -0.38f, 0.53f, -1.43f, 0.46f, -0.62f, -0.2f, -0.88f, -1.21f,
            0f, -0.65f, 0.88f, -1.21f, 0.62f, -0.2f, 1.43f, 0.46f, 0.38f, 0.53f);

    public final String id;
    public final boolean custom;
    public final List<Vector2> vertices;

    BarType(String id, boolean custom, float... xy) {
        this.id = id;
        this.custom = custom;
        if (xy.length == 0) {
            vertices = null;
        } else {
            vertices = new ArrayList<>();
            for (int i = 0; i < xy.length; i += 2) {
                vertices.add(new Vector2(xy[i], xy[i + 1]));
            }
        }
    }

    public static BarType fromName(String name) {
        for (BarType type : values()) {
            if (type.id.equals(name)) return type;
        }
        return UNKNOWN;
    }
}
