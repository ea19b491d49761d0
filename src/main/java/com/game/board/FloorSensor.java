/*
 * Creates a sensor box of 80 by 2 units, since setAsBox takes half sizes. It is kinematic, so it
 * stays put one stage height below the origin. Its user data points back here, so code given the
 * body can recognise the floor.
 */
package com.game.board;

import com.Game;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class FloorSensor {
    Body body;
    World world;
    public FloorSensor(World world) {
        this.world = world;
        BodyDef boxBodyDef = new BodyDef();
        boxBodyDef.type = BodyDef.BodyType.KinematicBody;
        boxBodyDef.position.set(0, 0);
        body = world.createBody(boxBodyDef);

        PolygonShape box = new PolygonShape();
        box.setAsBox(40f, 1f);

        FixtureDef boxDef = new FixtureDef();
        boxDef.shape = box;
        boxDef.isSensor = true;
        body.createFixture(boxDef);
        box.dispose();

        body.setUserData(this);
        body.setTransform(0, -(Game.screen().stage.getHeight()), 0);
    }
}
