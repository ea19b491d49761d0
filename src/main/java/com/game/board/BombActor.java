/*
 * A bomb sprite that rides on a target body by way of a kinematic sensor circle of radius 0.75.
 * Each frame, act() moves the sensor to the target, turning the stored offset by the target's
 * rotation, and then copies the sensor's pose to the actor. detonate() defers the explosion to the
 * next frame. The explosion destroys the bolts the screen reports within 3 units and clears the
 * selection if it was one of them. It then plays a sound, an effect and a camera shake, and
 * finally frees its own body and leaves the stage.
 */
package com.game.board;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.effects.action.camera.CameraShake;
import com.effects.particle.factory.EffectFactory;

import java.util.ArrayList;

public class BombActor extends Actor {

    Body body;
    World world;
    public static Vector2 tmpVector  = new Vector2();
    TextureRegion texture;
    Body target;

    Vector2 offset;

    /**
     * offsetOnTarget is kept by reference, so later changes to that vector move the bomb.
     */
    public BombActor(World world, Vector2 offsetOnTarget, Body target) {
        texture = Game.assets().getRegion("play", "booster2");
        this.setSize(1.5f, 1.5f);

        offset = offsetOnTarget;
        this.target = target;
        this.world = world;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(0, 0);
        body = world.createBody(bodyDef);

        CircleShape circle = new CircleShape();
        circle.setRadius(0.75f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.4f;
        fixtureDef.restitution = 0.5f;
        // As a sensor it reports contacts but never pushes the target or the bars.
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        circle.dispose();

        body.setUserData(this);
        setOrigin((getWidth() / 2), (getHeight() / 2));
        syncBody();
    }

    private void explode() {
        ArrayList<BoltActor> bolts = Game.screen().getBoltsNear(body.getPosition(), 3f);
        for (int i = 0; i < bolts.size(); i++) {
            BoltActor b = bolts.get(i);
            if (Game.screen().getSelectedBolt() == b) {
                // The selection is cleared before destroy(), so the screen is not left pointing at
                // a removed bolt.
                Game.screen().onBoltSelected(null);
            }
            b.destroy();
        }


        SoundPlayer.play("in_bomb.mp3");
        EffectFactory.get("tread.p")
                .spawn(getParent(), getX(Align.center), getY(Align.center))
                .setScale(1.5f / AdHoleActor.pixelsPerUnit);
        System.out.println("shake screen");
        Game.screen().stage.getRoot().addAction(
                CameraShake.create(0.1f, Game.screen().stage.getCamera())
        );
        world.destroyBody(body);
        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.syncBody();
        // Box2D angles are in radians and scene2d rotation is in degrees.
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        setPosition(body.getPosition().x - this.getWidth() / 2, body.getPosition().y - this.getHeight() / 2);
    }

    public void detonate() {
        // postRunnable runs explode() at the start of a later frame, outside any world step in
        // progress, where Box2D allows bodies to be destroyed.
        Gdx.app.postRunnable(() -> {
            explode();
        });
    }

    public Body getTarget() {
        return target;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float width = getWidth();
        // Draws at 90% size, shifted 0.1 right and up; e.g. a width of 1.5 is drawn 1.35 wide.
        float height = texture.getRegionHeight() * this.getHeight() / texture.getRegionWidth();
        float innerScale = 0.9f;
        width *= innerScale;
        height *= innerScale;

        batch.draw(texture, getX() + 0.1f, getY() + 0.1f, width / 2f, height / 2f, width, height, getScaleX(),
                getScaleY(), getRotation());
    }

    // Keeps the bomb on its target, with the offset rotated along with the target.
    void syncBody() {
        // With no target, or an inactive one, the sensor stays where it last was.
        if (target != null && target.isActive()) {
            tmpVector.set(offset.x, offset.y);
            tmpVector.rotateRad(target.getTransform().getRotation());
            tmpVector.add(target.getPosition());
            body.setTransform(tmpVector, target.getAngle());
        }
    }
}
