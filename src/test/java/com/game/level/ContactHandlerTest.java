/*
 * Steps a small Box2D world whose contact listener is ContactHandler. It holds a static BAR_3 bar
 * on layer 0, a falling bar on layer 0, a falling bar on layer 1, and a kinematic sensor circle
 * whose user data is a BoardHoleModel. The first step checks that the overlapping bar marks the
 * hole as selected. Two simulated seconds later, the same-layer bar rests on the static one, the
 * other-layer bar has fallen through it, and the mark is gone.
 */
package com.game.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.util.Headless;
import com.game.board.BarActor;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.objects.BarType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;

class ContactHandlerTest {
    @BeforeAll
    static void start() throws Exception {
        Headless.start();
    }

    @AfterAll
    static void stop() {
        Headless.stop();
    }

    /**
     * Builds a BAR_3 BarActor centred at (0, y) on the given layer, with no holes and a null first
     * argument to setup.
     */
    static BarActor bar(World world, int layer, float y) {
        LevelModelNew.BarModel model = new LevelModelNew.BarModel();
        model.name = "bar_3";
        model.layer = layer;
        model.localPosition = new Vector2(0, y);
        model.vertices = BarType.BAR_3.vertices;
        model.holes = new ArrayList<>();
        BarActor bar = BarActor.create();
        bar.setup(null, world, model);
        return bar;
    }

    @Test
    void barsMeetOnlyTheirOwnLayerAndMarkTheHolesTheyCoverUntilTheyLeave() {
        World world = new World(new Vector2(0, -10), false);
        world.setContactListener(new ContactHandler());
        // The first bar is made static so it serves as a floor at y=0 for bars of its layer.
        bar(world, 0, 0).getBody().setType(BodyDef.BodyType.StaticBody);
        BarActor sameLayer = bar(world, 0, 2), otherLayer = bar(world, 1, 4);
        LevelModelNew.BoardHoleModel hole = new LevelModelNew.BoardHoleModel();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.KinematicBody;
        // A circle of radius 0.45 at y=2.5 spans y 2.05 to 2.95, so the layer-0 bar starting at
        // y=2 touches it on the first step.
        def.position.set(0, 2.5f);
        CircleShape circle = new CircleShape();
        circle.setRadius(0.45f);
        Body holeBody = world.createBody(def);
        // As a sensor the circle reports contacts without pushing the bars. Its user data is what
        // lets the handler tell a hole from a bar.
        holeBody.createFixture(circle, 0).setSensor(true);
        holeBody.setUserData(hole);

        world.step(1 / 60f, 8, 3);
        assertTrue(sameLayer.isHoleSelected(hole));
        // 120 steps of 1/60 s make two simulated seconds under gravity of -10.
        for (int i = 0; i < 120; i++) world.step(1 / 60f, 8, 3);
        // The same-layer bar is expected to come to rest at y=1, one unit above the static bar's
        // centre, so the two bars collided.
        assertEquals(1f, sameLayer.getBody().getPosition().y, 0.05f);
        // The layer-1 bar fell from y=4 to below -2, so it passed through the layer-0 floor
        // without colliding.
        assertTrue(otherLayer.getBody().getPosition().y < -2);
        // After falling to y=1 the bar no longer overlaps the hole, and ending the contact cleared
        // its mark.
        assertFalse(sameLayer.isHoleSelected(hole));
        world.dispose();
    }
}
