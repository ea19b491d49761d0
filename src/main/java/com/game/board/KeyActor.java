/*
 * A key pickup held by a kinematic sensor circle; creating one locks the given bolt at once.
 * trigger() defers collect() through postRunnable, and collect() frees the body and plays a pop,
 * then flies the key onto the bolt and unlocks it when the flight ends. act() follows the body
 * only while the body exists, so once the key is collected the move actions control its position.
 */
package com.game.board;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.effects.particle.factory.EffectFactory;

public class KeyActor extends Actor {

	BoltActor bolt;

	Body body;
	World world;
	TextureRegion texture;

	public KeyActor(World world, float x, float y, BoltActor bolt) {
		texture = Game.assets().getRegion("play", "key");
		this.setSize(1.3f, 1.3f);
		this.world = world;
		this.bolt = bolt;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		bodyDef.position.set(0, 0);
		body = world.createBody(bodyDef);

		CircleShape circle = new CircleShape();
		circle.setRadius(0.5f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circle;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.4f;
		fixtureDef.restitution = 0.5f;
		fixtureDef.isSensor = true;
		body.createFixture(fixtureDef);
		circle.dispose();

		body.setUserData(this);
		setOrigin((getWidth() / 2), (getHeight() / 2));
		body.setTransform(x, y, 0);
		// Locking happens in the constructor, so each bolt given a key stays locked until
		// onUnlocked() runs.
		bolt.setLocked(true);

	}

	private void onUnlocked() {
		SoundPlayer.play("in_unlock_key.mp3");

		bolt.setLocked(false);
		remove();
	}

	// Removes the key's body and flies the key to its bolt, which is unlocked on arrival.
	private void collect() {
		// The body is nulled after the first collect, so a repeated trigger does nothing.
		if (body == null)
			return;
		SoundPlayer.play("in_get_key.mp3");
		EffectFactory.get("user3boom.p")
				.spawn(getParent(), getX(Align.center), getY(Align.center))
				.setScale(1f / AdHoleActor.pixelsPerUnit);
		world.destroyBody(body);
		body = null;
		// 0.3 s grow, 0.3 s wait and 0.7 s flight give 1.3 s before the unlock; the bolt's corner
		// is read when the action is built, so a bolt that moves afterwards is not followed.
		addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f, 0.3f, Interpolation.swingOut),
				Actions.delay(0.3f),
				Actions.parallel(
						Actions.moveTo(bolt.getX(), bolt.getY(), 0.7f),
						Actions.scaleTo(0.9f, 0.9f, 0.7f)),
				Actions.run(() -> {
					onUnlocked();
				})));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (body != null) {
			setRotation(body.getAngle() * MathUtils.radiansToDegrees);
			setPosition(body.getPosition().x - this.getWidth() / 2, body.getPosition().y - this.getHeight() / 2);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float width = getWidth();
		// Keeps the key region's aspect ratio at the actor width.
		float height = texture.getRegionHeight() * this.getHeight() / texture.getRegionWidth();
		batch.draw(texture, getX(), getY(), getWidth() / 2f, getHeight() / 2f, width, height, getScaleX(),
				getScaleY(), getRotation());
	}

	public void trigger() {
		System.out.println("unlock");
		Gdx.app.postRunnable(() -> {
			collect();
		});
	}

}
