/*
 * A pooled scene2d actor for a bolt that is backed by a kinematic Box2D circle body, with bars
 * hanging from it on revolute joints. create() takes an instance from a shared pool, and init()
 * then sizes it, loads the skin picked in the save profile and builds the body. After that, act()
 * copies the body's position into the actor every frame. attachJoint() records both the bar and
 * the joint, so destroy() can free the joints before the body and unhook the bolt from its bars
 * and the screen. Clicks are passed to the screen's onBoltSelected, while pullOut() and
 * setLocked() only change what is drawn and spawn effects.
 */
package com.game.board;

import com.Game;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.core.model.dto.BoltDto;
import com.core.util.PoolFactory;
import com.core.util.SoundPlayer;
import com.effects.particle.factory.EffectFactory;

import java.util.ArrayList;
import java.util.List;

public class BoltActor extends Actor implements Pool.Poolable, Step {
	private Body body;
	private TextureRegion normalRegion;
	private TextureRegion outRegion;
	private World world;
	/**
	 * Bars joined to this bolt: destroy() hands each of them this bolt to drop, and reset()
	 * empties the list before reuse.
	 */
	private Array<BarActor> connectors = new Array<BarActor>();

	static Vector2 scratch = new Vector2();

	Vector2 anchor;
	boolean locked;
	Image lockImage;

	/**
	 * Last joint made by attachJoint(); destroyJoints() treats a non-null value as the sign that
	 * the joints list may hold joints to free.
	 */
	Joint joint = null;
	protected List<Joint> joints = new ArrayList<>();

	/**
	 * Chooses outRegion in draw(); pullOut() sets it, and init() and showClickHint() clear it.
	 */
	boolean pulledOut;

	protected Pool<BoltActor> pool;

	/**
	 * The pool is fetched by class with 20 as its size argument and is stored on the bolt; init()
	 * must follow before drawing, since draw() needs the regions that init() loads.
	 */
	public static BoltActor create() {
		PoolFactory<BoltActor> factory = PoolFactory.get(BoltActor.class, 20);
		BoltActor b = factory.obtain();
		b.setPool(factory);
		b.clearActions();
		return b;
	}

	private void setPool(Pool<BoltActor> pool) {
		this.pool = pool;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Runs after the actions, so the position taken from the body wins each frame.
		syncPosition();
	}

	@Override
	public void step() {
	}

	public void addConnector(BarActor bar) {
		connectors.add(bar);
	}

	public void clearState() {
		this.setScale(1);
		clearActions();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float width = getWidth();
		// Both heights keep their region's aspect ratio at the actor width, e.g. a 64x80 region at
		// width 1.5 draws 1.875 tall; both turn about (width/2, width/2), the centre of the bottom
		// square.
		float height = normalRegion.getRegionHeight() * width / normalRegion.getRegionWidth();
		float outHeight = outRegion.getRegionHeight() * width / outRegion.getRegionWidth();

		if (!pulledOut) {
			batch.draw(normalRegion, getX(), getY(), width / 2f, width / 2f, width, height, getScaleX(), getScaleY(),
					getRotation());
		} else {
			// The pulled-out sprite sits 0.3 units higher, the same lift used for the click
			// effects.
			batch.draw(outRegion, getX(), getY() + 0.3f, width / 2f, width / 2f, width, outHeight, getScaleX(),
					getScaleY(), getRotation());
		}
	}

	/**
	 * Joints are destroyed before the body, so the joints list never holds handles to joints
	 * already freed along with the body. The bolt also leaves its bars' and the screen's lists.
	 */
	public void destroy() {
		destroyJoints();
		world.destroyBody(body);
		for (BarActor bar : connectors) bar.removeBolt(this);
		Game.screen().bolts.remove(this);
		remove();
	}

	public void destroyJoints() {
		// Only the joints are freed here and the joint field keeps its value, so a second call
		// loops over the now empty list and does nothing.
		if (joint != null) {
			for (int i = 0; i < joints.size(); i++) {
				world.destroyJoint(joints.get(i));
			}
			joints.clear();
		}
	}

	public Body getBody() {
		return body;
	}

	public Array<BarActor> getConnectors() {
		return connectors;
	}

	/**
	 * Resets the flags of a reused instance; the anchor vector is kept by reference, and the skin
	 * comes from the profile's boltId, with region names resKey + "_1" for normal and "_2" for
	 * pulled out.
	 */
	public void init(World world, Vector2 anchor) {
		this.setSize(1.5f, 1.5f);
		this.world = world;
		this.anchor = anchor;
		locked = false;
		pulledOut = false;
		this.setTouchable(Touchable.enabled);
		BoltDto boltData = BoltDto.getBolts().get(Game.getSaveData().profile.boltId);
		normalRegion = Game.assets().getRegion("play", boltData.resKey + "_1");
		outRegion = Game.assets().getRegion("play", boltData.resKey + "_2");
		createBody();
	}

	/**
	 * A kinematic body is not moved by gravity or contacts, so the bars turn around a fixed point
	 * at the anchor; the user data lets code holding the body reach this actor.
	 */
	public void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		bodyDef.position.set(0, 0);
		body = world.createBody(bodyDef);

		CircleShape circle = new CircleShape();
		circle.setRadius(0.5f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circle;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.2f;
		body.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the shape can be disposed at once.
		circle.dispose();

		body.setUserData(this);
		setOrigin(Align.center | Align.bottom);
		body.setTransform(anchor.x, anchor.y, 0);

		syncPosition();
		// Every createBody() call adds another listener; reset() clears listeners so a reused bolt
		// does not report one click several times.
		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Game.screen().onBoltSelected(BoltActor.this);
			}
		});
	}

	/**
	 * Pins the bar's body to this bolt at the given world point; with the limit and motor off, the
	 * ±360 angles and the torque have no effect and the bar swings freely.
	 */
	public void attachJoint(Body targetBody, BarActor bar, Vector2 point) {
		addConnector(bar);
		RevoluteJointDef jointDef = new RevoluteJointDef();
		jointDef.initialize(body, targetBody, point);
		jointDef.lowerAngle = -360;
		jointDef.upperAngle = 360;
		jointDef.enableLimit = false;
		jointDef.enableMotor = false;
		jointDef.maxMotorTorque = 10.0f;
		jointDef.motorSpeed = 0.0f;
		joint = world.createJoint(jointDef);
		joints.add(joint);
	}

	public void showClickHint() {
		pulledOut = false;
		// The effect spawns 0.3 above the body centre and goes in at index 0 of layer 19, so it
		// draws behind that layer's other actors; the scale turns effect pixels into world units.
		Actor effect = EffectFactory.get("click.p").spawn(getBody().getPosition().x, getBody().getPosition().y + 0.3f);
		effect.setScale(1.5f / AdHoleActor.pixelsPerUnit);
		Game.screen().getLayers().get(19).addActorAt(0, effect);
	}

	public void pullOut() {

		// Same effect as showClickHint(); afterwards the bolt switches to the pulled-out sprite.
		Actor effect = EffectFactory.get("click.p").spawn(getBody().getPosition().x, getBody().getPosition().y + 0.3f);
		effect.setScale(1.5f / AdHoleActor.pixelsPerUnit);
		Game.screen().getLayers().get(19).addActorAt(0, effect);

		pulledOut = true;
		SoundPlayer.play("in_screw_out.mp3");
	}

	/**
	 * Locking builds the lock image only once, sized to the bolt's width with the lock region's
	 * aspect and shrunk to 90% about its centre; unlocking spawns an effect at the bolt centre and
	 * removes the image after 0.1 s.
	 */
	public void setLocked(boolean lock) {
		this.locked = lock;
		if (locked) {
			if (lockImage == null) {
				lockImage = new Image(Game.assets().getRegion("play", "lock"));
				float w = getWidth();
				float h = lockImage.getHeight() * this.getHeight() / lockImage.getWidth();
				lockImage.setSize(w, h);
				lockImage.setOrigin(Align.center);
				lockImage.setScale(0.9f);
			}

			// The position is read only here, so the image does not follow the bolt if it moves
			// later.
			lockImage.setPosition(getX(), getY());
			Game.screen().getLayers().get(19).addActor(lockImage);
		} else {

			EffectFactory.get("ui_suo1O.p")
					.spawn(Game.screen().getLayers().get(19), getX(Align.center), getY(Align.center) + 0.3f)
					.setScale(1f / AdHoleActor.pixelsPerUnit);
			if (lockImage != null)
				lockImage.addAction(Actions.delay(0.1f, Actions.removeActor()));
		}
	}

	/**
	 * The pool hook resets actions, scale and the lock flag, and drops the bars, joints and click
	 * listener of the earlier board. The body is left as it is, and init() builds a new one.
	 */
	@Override
	public void reset() {
		this.clearActions();
		this.setScale(1);
		locked = false;
		connectors.clear();
		joints.clear();
		joint = null;
		clearListeners();
	}

	/**
	 * Loops the scale 1 → 1.2 → 1 once per second until clearActions() stops it, which happens in
	 * clearState(), reset() or create().
	 */
	public void pulse() {
		addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.smooth),
				Actions.scaleTo(1f, 1f, 0.5f, Interpolation.smooth))));
	}

	/**
	 * Does nothing until createBody() has run; after that it puts the body at the actor's centre,
	 * e.g. a body at (3,4) with size 1.5 puts the actor's corner at (2.25,3.25).
	 */
	void syncPosition() {
		if (body != null) {
			this.setPosition(body.getPosition().x - this.getWidth() / 2, body.getPosition().y - this.getHeight() / 2);
		}
	}
}
