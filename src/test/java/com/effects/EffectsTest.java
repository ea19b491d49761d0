/*
 * Checks that a spawned particle effect removes itself when it ends, and that a camera shake puts
 * the camera back. A headless application with a Mockito GL mock stands in for a graphics context.
 * The effect test acts the parent layer until the effect detaches. The shake test acts a bare
 * actor past the shake's duration.
 */
package com.effects;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.effects.action.camera.CameraShake;
import com.effects.particle.factory.EffectFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

class EffectsTest {

    @BeforeAll
    static void setUp() {
        new HeadlessApplication(new ApplicationAdapter() {
        });
        // Any GL call goes to the mock; tearDown clears both fields again.
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
    }

    @AfterAll
    static void tearDown() {
        Gdx.gl = Gdx.gl20 = null;
    }

    @Test
    void effectSpawnsAndIsGoneAfterItEnds() {
        // Constructing the factory is enough for EffectFactory.get to find it by the effect file
        // name.
        new EffectFactory("click.p", "particle", 1, 2);
        Group layer = new Group();
        Actor effect = EffectFactory.get("click.p").spawn(layer, 5, 6);
        assertSame(layer, effect.getParent());
        assertEquals(5, effect.getX());

        // Steps of 0.1 s, at most 100 of them (10 s), stopping as soon as the effect has left the
        // layer.
        for (int i = 0; i < 100 && effect.hasParent(); i++) layer.act(0.1f);

        assertFalse(effect.hasParent());
        assertEquals(0, layer.getChildren().size);
    }

    @Test
    void cameraShakeLeavesCameraWhereItWas() {
        OrthographicCamera camera = new OrthographicCamera(14.4f, 25.6f);
        camera.position.set(0, -1, 0);
        Actor root = new Actor();
        root.addAction(CameraShake.create(0.1f, camera));

        // At 0.05 s into a 0.1 s shake the camera has moved. After 0.06 s more (0.11 s in all) it
        // is back at its start and the action has removed itself.
        root.act(0.05f);
        assertNotEquals(-1f, camera.position.y, "shaking");
        root.act(0.06f);

        assertEquals(0, camera.position.x);
        assertEquals(-1, camera.position.y);
        assertEquals(0, root.getActions().size);
    }
}
