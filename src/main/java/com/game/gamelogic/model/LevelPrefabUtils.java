package com.game.gamelogic.model;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.ShortArray;

import java.util.List;

/**
 * Builds Box2D fixtures from a bar outline.
 */
public class LevelPrefabUtils {

    /**
     * Box2D takes convex polygons of at most 8 vertices, so a convex outline within that gives one
     * fixture and any other outline one triangle fixture per ear-clipped triangle. Vertices are
     * multiplied by scale.
     */
    public static void attachFixture(Body body, FixtureDef fixtureDef, int scale, List<Vector2> vertices) {
        float[] points = new float[vertices.size() * 2];
        for (int i = 0; i < vertices.size(); i++) {
            points[i * 2] = vertices.get(i).x * scale;
            points[i * 2 + 1] = vertices.get(i).y * scale;
        }
        if (vertices.size() <= 8 && isConvex(points)) {
            addPolygon(body, fixtureDef, points);
            return;
        }
        ShortArray triangles = new EarClippingTriangulator().computeTriangles(points);
        for (int i = 0; i < triangles.size; i += 3) {
            float[] triangle = new float[6];
            for (int j = 0; j < 3; j++) {
                triangle[j * 2] = points[triangles.get(i + j) * 2];
                triangle[j * 2 + 1] = points[triangles.get(i + j) * 2 + 1];
            }
            addPolygon(body, fixtureDef, triangle);
        }
    }

    private static void addPolygon(Body body, FixtureDef fixtureDef, float[] points) {
        PolygonShape shape = new PolygonShape();
        shape.set(points);
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);
        shape.dispose();
    }

    // Every turn along the outline goes the same way.
    private static boolean isConvex(float[] points) {
        int n = points.length / 2;
        int sign = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n, k = (i + 2) % n;
            float cross = (points[j * 2] - points[i * 2]) * (points[k * 2 + 1] - points[j * 2 + 1])
                    - (points[j * 2 + 1] - points[i * 2 + 1]) * (points[k * 2] - points[j * 2]);
            if (cross != 0) {
                if (sign != 0 && sign != Math.signum(cross)) return false;
                sign = (int) Math.signum(cross);
            }
        }
        return true;
    }
}
