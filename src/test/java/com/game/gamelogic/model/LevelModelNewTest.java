/*
 * Checks level models read from the level files under editor/output, and that every level from 1
 * to Level.maxLevel loads in both its easy and hard version with at least one bar. Also checks
 * LevelPrefabUtils.attachFixture on bar outlines. A convex outline stays one fixture. Concave ones
 * become several convex Box2D polygons of at most 8 vertices, whose areas sum to the outline's.
 * The two static helpers compute those areas with the shoelace formula.
 */
package com.game.gamelogic.model;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.model.composite.Level;
import com.core.util.Headless;
import com.game.level.objects.BarType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LevelModelNewTest {

    @BeforeAll
    static void start() throws Exception {
        Headless.start();
    }

    @AfterAll
    static void stop() {
        Headless.stop();
    }

    @Test
    void readsLevelFilesWhenNoRemoteData() {
        // Reads one level by its path. The indexes below pick a hole with a locked bolt, a
        // rewarded hole and a bar turned 90 degrees.
        LevelModelNew level = new LevelModelNew("editor/output/easy/3");
        assertEquals(13, level.board.height);
        LevelModelNew.BoardHoleModel locked = level.boardholes.get(1);
        assertTrue(locked.isHaveBolt && locked.isBoltLocked);
        assertEquals(new Vector2(-1.5f, -3.5f), locked.keyPosition);
        assertTrue(level.boardholes.get(6).rewarded);
        LevelModelNew.BarModel bar = level.bars.get(1);
        assertEquals(90, bar.rotation);
        assertEquals(new Vector2(1, 0), bar.holes.get(1));
        // This bar has no bombs, so its list stays null rather than empty.
        assertNull(bar.bombs);

        // Level 2 differs by difficulty: the easy version puts a bomb at the first bar's origin,
        // and the hard one uses a square_1 bar.
        LevelModelNew easy = LevelModelNew.getLevelEasy(2);
        assertEquals(List.of(new Vector2(0, 0)), easy.bars.get(0).bombs);
        assertEquals("square_1", LevelModelNew.getLevelHard(2).bars.get(0).name);
    }

    @Test
    void everyLevelLoadsInItsEasyAndHardVersion() {
        for (int n = 1; n <= Level.maxLevel; n++) {
            assertFalse(LevelModelNew.getLevelEasy(n).bars.isEmpty());
            assertFalse(LevelModelNew.getLevelHard(n).bars.isEmpty());
        }
    }

    @Test
    void attachFixtureSplitsOutlinesIntoConvexPolygons() {
        World world = new World(new Vector2(), false);
        Body bar = world.createBody(new BodyDef());
        // BAR_3 is convex, so attachFixture keeps it as a single fixture, and the test expects
        // that fixture's area to be 3.
        LevelPrefabUtils.attachFixture(bar, new FixtureDef(), 1, BarType.BAR_3.vertices);
        assertEquals(1, bar.getFixtureList().size);
        assertEquals(3f, area(bar), 1e-4f);

        // Concave outlines, one within and one past Box2D's 8 vertices.
        for (BarType type : List.of(BarType.CORNER_1, BarType.STAR_1)) {
            Body body = world.createBody(new BodyDef());
            LevelPrefabUtils.attachFixture(body, new FixtureDef(), 1, type.vertices);
            // A concave outline cannot be one Box2D polygon, so it must be split into several
            // fixtures.
            assertTrue(body.getFixtureList().size > 1);
            Vector2 a = new Vector2(), b = new Vector2(), c = new Vector2();
            for (Fixture f : body.getFixtureList()) {
                PolygonShape shape = (PolygonShape) f.getShape();
                int n = shape.getVertexCount();
                assertTrue(n <= 8);
                for (int i = 0; i < n; i++) {
                    shape.getVertex(i, a);
                    shape.getVertex((i + 1) % n, b);
                    shape.getVertex((i + 2) % n, c);
                    // The cross product of two consecutive edges is non-negative only for a left
                    // turn or a straight run. Example: a=(0,0), b=(1,0), c=(1,1) gives
                    // (1,0)×(0,1)=1. If every vertex passes, each piece is convex and wound
                    // counterclockwise.
                    assertTrue(b.cpy().sub(a).crs(c.cpy().sub(b)) >= 0, "convex");
                }
            }
            // The pieces cover the outline exactly: their areas add up to its area.
            assertEquals(outlineArea(type.vertices), area(body), 1e-3f);
        }
        // Box2D worlds hold native memory that only dispose frees.
        world.dispose();
    }

    /**
     * Sums the shoelace areas of all of a body's polygon fixtures. For a correct split this equals
     * the area of the outline it came from.
     */
    static float area(Body body) {
        float sum = 0;
        Vector2 v = new Vector2();
        for (Fixture f : body.getFixtureList()) {
            PolygonShape shape = (PolygonShape) f.getShape();
            Vector2[] points = new Vector2[shape.getVertexCount()];
            for (int i = 0; i < points.length; i++) {
                shape.getVertex(i, v);
                // getVertex writes into the one reused vector v, so each point must be copied.
                // Otherwise every array entry would be the same last vertex.
                points[i] = v.cpy();
            }
            sum += outlineArea(List.of(points));
        }
        return sum;
    }

    /**
     * Shoelace formula: the sum of the cross products of each vertex with the next, wrapping to
     * the first, is twice the signed area. The absolute value ignores winding. Example: the unit
     * square (0,0),(1,0),(1,1),(0,1) gives 0+1+1+0=2, so its area is 1.
     */
    static float outlineArea(List<Vector2> points) {
        float sum = 0;
        for (int i = 0; i < points.size(); i++) {
            sum += points.get(i).crs(points.get((i + 1) % points.size()));
        }
        return Math.abs(sum) / 2;
    }
}
