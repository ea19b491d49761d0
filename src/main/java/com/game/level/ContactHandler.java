/*
 * Routes Box2D collisions by the exact class of each body's user data. beginContact and endContact
 * mark a bar as over or off a hole. beginContact also detonates a bomb that touches anything but
 * its target, triggers keys, and reports bars that reach the floor sensor to the current screen.
 * preSolve lets bars on different layers pass through each other. beginContact, endContact and
 * preSolve read the user data of both bodies with no null check, so every body in the world needs
 * user data.
 */
package com.game.level;

import com.Game;
import com.Logger;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.game.gamelogic.model.LevelModelNew.BoardHoleModel;
import com.game.board.BarActor;
import com.game.board.BombActor;
import com.game.board.FloorSensor;
import com.game.board.KeyActor;

public class ContactHandler implements ContactListener {
    @Override
    public void beginContact(Contact contact) {
        // Class names are compared exactly, so a subclass of any of these actor types matches no
        // branch.
        String classA = contact.getFixtureA().getBody().getUserData().getClass().getName();
        String classB = contact.getFixtureB().getBody().getUserData().getClass().getName();

        BarActor bar = null;
        BoardHoleModel hole = null;

        // Box2D gives no fixed fixture order, so each hole and bar pair is checked both ways
        // round.
        if (classA.equals(BoardHoleModel.class.getName()) && classB.equals(BarActor.class.getName())) {
            hole = (BoardHoleModel) contact.getFixtureA().getBody().getUserData();
            bar = (BarActor) contact.getFixtureB().getBody().getUserData();
        } else if (classB.equals(BoardHoleModel.class.getName()) && classA.equals(BarActor.class.getName())) {
            hole = (BoardHoleModel) contact.getFixtureB().getBody().getUserData();
            bar = (BarActor) contact.getFixtureA().getBody().getUserData();
        }

        // hole is only ever set together with bar, so bar is non-null here.
        if (hole != null) {
            bar.setHoleSelected(true, hole);

        } else if (classA.equals(BombActor.class.getName()) || classB.equals(BombActor.class.getName())) {

            BombActor bomb;
            Body barBody;
            // The bomb may be on either fixture, and the other body is whatever it touched, which
            // is not always a bar.
            if (classA.equals(BombActor.class.getName())) {
                bomb = (BombActor) contact.getFixtureA().getBody().getUserData();
                barBody = contact.getFixtureB().getBody();
            } else {
                bomb = (BombActor) contact.getFixtureB().getBody().getUserData();
                barBody = contact.getFixtureA().getBody();
            }

            // Bodies are compared by identity: touching the body from getTarget leaves the bomb
            // alone, and any other body detonates it.
            if (bomb.getTarget() != barBody) {
                Logger.log("bomb contact bar");
                bomb.detonate();
            }
        } else if(classA.equals(KeyActor.class.getName()) || classB.equals(KeyActor.class.getName())){
            // This branch is checked after the bomb branch, so a bomb touching a key detonates and
            // the key is not triggered. If both bodies are keys, only the one on fixture A is
            // triggered.
            KeyActor key = (classA.equals(KeyActor.class.getName()) ? ((KeyActor) contact.getFixtureA().getBody().getUserData()) : ((KeyActor) contact.getFixtureB().getBody().getUserData()));
            key.trigger();
        } else if( classA.equals(FloorSensor.class.getName()) && classB.equals(BarActor.class.getName())) {
            BarActor barActor = (BarActor) contact.getFixtureB().getBody().getUserData();

            Game.screen().onBarRemoved(barActor);
        } else if( classB.equals(FloorSensor.class.getName()) && classA.equals(BarActor.class.getName())) {
            BarActor barActor = (BarActor) contact.getFixtureA().getBody().getUserData();
            Game.screen().onBarRemoved(barActor);
        }
    }

    @Override
    public void endContact(Contact contact) {
        String classA = contact.getFixtureA().getBody().getUserData().getClass().getName();
        String classB = contact.getFixtureB().getBody().getUserData().getClass().getName();

        BarActor bar = null;
        BoardHoleModel hole = null;
        // listen is true exactly when a hole and bar pair was found, which undoes the true flag
        // set in beginContact.
        boolean listen = false;
        if (classA.equals(BoardHoleModel.class.getName()) && classB.equals(BarActor.class.getName())) {
            hole = (BoardHoleModel) contact.getFixtureA().getBody().getUserData();
            bar = (BarActor) contact.getFixtureB().getBody().getUserData();
            listen = true;
        } else if (classB.equals(BoardHoleModel.class.getName()) && classA.equals(BarActor.class.getName())) {
            hole = (BoardHoleModel) contact.getFixtureB().getBody().getUserData();
            bar = (BarActor) contact.getFixtureA().getBody().getUserData();
            listen = true;
        }

        if (listen) {
            bar.setHoleSelected(false, hole);
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        String classA = contact.getFixtureA().getBody().getUserData().getClass().getName();
        String classB = contact.getFixtureB().getBody().getUserData().getClass().getName();

        // Bars on different layers pass through each other
        if (classA.equals(classB) && classA.equals(BarActor.class.getName())) {
            BarActor barA = (BarActor) contact.getFixtureA().getBody().getUserData();
            BarActor barB = (BarActor) contact.getFixtureB().getBody().getUserData();

            // Box2D re-enables every contact at each step, so this test runs again on every step.
            // Bars on the same layer collide normally.
            if (barA.getLayer() != barB.getLayer()) {
                contact.setEnabled(false);
            }
        }

    }

    /**
     * Impulses are not used, so this callback does nothing.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
