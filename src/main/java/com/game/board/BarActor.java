/*
 * A pooled actor for one movable bar, tied to a dynamic Box2D body. create takes an instance from
 * the pool, and setup builds the body from the bar model and sizes the actor in pixels at 100 per
 * unit. step then bakes the texture, and act copies the body's angle and position onto the actor
 * each frame. The bar tracks the board holes selected on it and the bolts attached to it, and maps
 * its own hole positions into world space. reset, run on return to the pool, clears actions, scale
 * and listeners so the next setup starts fresh.
 */
package com.game.board;

import com.Game;
import com.Logger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.core.util.PoolFactory;
import com.game.gamelogic.model.LevelModelNew;
import com.game.gamelogic.model.LevelPrefabUtils;

import java.util.List;

public class BarActor extends Actor implements Pool.Poolable, Step {

    static Vector2 tmpVector  = new Vector2();
    private Body body;
    private World world;
    LevelModelNew.BarModel barModel;

    protected Pool<BarActor> pool;
    Vector2 center;
    TextureRegion holeRegion;
    TextureRegion barRegion;
    private ShapeRenderer shapeRenderer;
    private Array<LevelModelNew.BoardHoleModel> selectedHoles =new Array<>();
    private Array<BoltActor> bolts=new Array<>();

    NinePatch patch;

    /**
     * Takes an instance from the shared pool, records the pool on it and drops any actions left
     * from an earlier use. setup must follow before act, draw or step.
     */
    public static BarActor create() {
        PoolFactory<BarActor> p = PoolFactory.get(BarActor.class, 50);

        final BarActor res = p.obtain();
        res.setPool(p);
        res.clearActions();
        return res;
    }

    private void setPool(Pool<BarActor> pool) {
        this.pool = pool;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The body is in world units, but the actor's size is in pixels. Subtracting half the
        // pixel size puts the actor's center origin on the body position, and draw scales about
        // that origin, so the scaled image is centered on the body.
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
    }

    @Override
    public void step() {
        bakeTexture();
    }

    public void addBolt(BoltActor bolt){
        bolts.add(bolt);
    }
    /**
     * Clearing actions stops any pulse, and the scale is left at the pulse's lower end.
     */
    public void hide() {
        setTouchable(Touchable.disabled);
        setScale(0.01f);
        clearActions();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (barRegion != null) {
            // The region is in pixels (100 per unit), scaled about its center into world units by
            // the actor's scale, 0.0105 from setup: a 2-unit bar is 200 px and draws 2.1 units wide.
            batch.draw(barRegion, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }

    /**
     * true adds the hole and false removes it, compared by identity. A repeated add, or a remove
     * of a hole that is not held, only logs.
     */
    public void setHoleSelected(boolean curTarget, LevelModelNew.BoardHoleModel hole) {
        if (curTarget) {
            if (!selectedHoles.contains(hole,true))
                selectedHoles.add(hole);
            else
                Logger.log("add failed");
        } else {
            if (selectedHoles.contains(hole,true))
                selectedHoles.removeValue(hole, true);
            else
                Logger.log("remove failed");
        }
    }


    /**
     * Same bake as the board's. The nine-patch, drawn at equal depth, fails LESS where the circles
     * wrote depth, and the hole sprites then draw with depth off. It needs setup first, for size,
     * patch, shapeRenderer and barModel.
     */
    public void bakeTexture() {
        int width;
        int height;
        Matrix4 m;
        SpriteBatch batch;

        // The size is already in pixels, so there is no scaling; the cast drops fractions.
        width = (int) (getWidth());
        height = (int) (getHeight());
        m = new Matrix4();
        batch = new SpriteBatch();
        m.setToOrtho2D(0, 0, width, height);
        batch.setProjectionMatrix(m);

        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);
        frameBuffer.begin();

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

        Gdx.gl.glDepthFunc(GL20.GL_LESS);

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glColorMask(false, false, false, false);

        // Write the holes into the depth buffer only, so the nine-patch below leaves them empty.
        shapeRenderer.begin();
        shapeRenderer.setProjectionMatrix(m);
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        // Hole spacing and sprite size use 95 px per unit, not the 100 used for the bar size, and
        // the cut radius is 95*0.45 = 42.75 px. A hole at (0.5, 0) on a 200x100 bar is cut at
        // (147.5, 50).
        int holeSize=AdHoleActor.pixelsPerUnit *2-5;
        float holeRadius=holeSize*0.45f;
        for (Vector2 v : barModel.holes)
            shapeRenderer.circle(width / 2f + v.x *holeSize, height / 2f + v.y * holeSize, holeRadius, 20);
        shapeRenderer.end();

        batch.begin();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        patch.draw(batch, 0, 0, width / 2f, height / 2f, width, height, 1, 1, 0);
        batch.end();

        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        batch.begin();
        for (Vector2 v : barModel.holes)
            batch.draw(holeRegion,width/2f-holeSize/2f +v.x*holeSize, height/2f-holeSize/2f + v.y*holeSize, holeSize, holeSize);
        batch.end();

        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, width, height);
        frameBuffer.end();
        batch.flush();
        batch.dispose();

        Texture bakedTexture = new Texture(pixmap);

        bakedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        barRegion = new TextureRegion(bakedTexture);
        barRegion.flip(false, true);

        pixmap.dispose();
        frameBuffer.dispose();

    }


    /**
     * Each bomb gets the world and this bar's body, so setup calls this only after the body
     * exists.
     */
    void addBombs(List<Vector2> localPos) {
        for (int i = 0; i < localPos.size(); i++) {
            BombActor bomb = new BombActor(world, localPos.get(i), body);
            Game.screen().boardGroup.addActor(bomb);
        }
    }




    public Body getBody() {
        return body;
    }

    public int getLayer() {
        return barModel.layer;
    }

    public Array<BoltActor> getBolts() {
        return bolts;
    }

    /**
     * Each bar-local hole is rotated by the body's angle and moved by its position before the
     * distance check. Returns the closest hole strictly within r, as the model's own bar-local
     * vector, or null. Example: holes (0,0) and (1,0), body unrotated at (2,3), point (3.1,3), r
     * 0.5: the distances are 1.1 and 0.1, so the result is (1,0).
     */
    public Vector2 nearestHole(Vector2 point, float r) {
        Vector2 res = null;
        float d = 999;
        for (int i = 0; i < barModel.holes.size(); i++) {
            Vector2 p = barModel.holes.get(i);
            tmpVector.set(p.x, p.y);
            tmpVector.rotateRad(body.getTransform().getRotation());
            tmpVector.add(body.getPosition());
            float dst = tmpVector.dst(point);
            if (dst < d) {
                if (dst < r) {
                    d = dst;
                    res = p;
                }
            }
        }
        return res;
    }

    /**
     * Prepares a new or recycled instance for bar. The actor stays untouchable until startPulse.
     */
    public void setup(NinePatch ninePatch, World world, LevelModelNew.BarModel bar) {
        setTouchable(Touchable.disabled);
        barModel = bar;
        if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        patch = ninePatch;
        List<Vector2> bodyVertices = bar.vertices;
        Vector2 bodySize = boundsSize(bodyVertices);
        Logger.log(" " + bar.name + " bodysize " + bodySize);
        center = boundsCenter(bodyVertices);
        Logger.log(bodyVertices.toString());
        Logger.log(center.toString());
        // The actor size is the vertex bounds at 100 px per unit, so a 2 by 0.5 bar is 200x50 px.
        // The 0.0105 scale brings it back to about world size.
        setSize(bodySize.x * 1 * 100, bodySize.y * 1 * 100);
        setScale(0.0105f);
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(0f, 0f);

        Logger.log(bar.name + " " + bar.name + " " + bar.rotation);

        holeRegion = Game.assets().getRegion("play", "hole_effect_board");



        this.world = world;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1f;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0.1f;

        LevelPrefabUtils.attachFixture(body, fixtureDef, 1, bar.vertices);

        // The model stores rotation in degrees; Box2D takes radians.
        body.setTransform(bar.localPosition.x, bar.localPosition.y, bar.rotation * MathUtils.degreesToRadians);
        body.setUserData(this);

        // A recycled instance may still hold selections and bolts from an earlier bar.
        selectedHoles.clear();
        bolts.clear();
        if (bar.bombs != null && bar.bombs.size() > 0) {
            addBombs(bar.bombs);
        }

        // A listener is added on every setup, and reset clears listeners when the bar goes back to
        // the pool, so a reused bar does not stack them. A click sends selectedBar with this bar
        // to the play screen handler.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Game.getHud().sendEvent("playScreenHandler", "selectedBar", 0, BarActor.this);
            }
        });
    }

    public boolean isHoleSelected(LevelModelNew.BoardHoleModel hole) {
        return selectedHoles.contains(hole, true);
    }

    public void removeBolt(BoltActor boltActor) {
        bolts.removeValue(boltActor,true);
    }

    /**
     * Scale goes back to 1 here; setup sets 0.0105 again.
     */
    @Override
    public void reset() {
        clearActions();
        setScale(1f);
        clearListeners();
    }

    /**
     * Makes the bar touchable and pulses its scale between 0.011 and 0.01, half a second each way,
     * until actions are cleared by hide, reset or create.
     */
    public void startPulse() {
        setTouchable(Touchable.enabled);
        Interpolation interpolation = Interpolation.smooth;
        addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(0.011f, 0.011f, 0.5f, interpolation),
                                Actions.scaleTo(0.01f, 0.01f, 0.5f, interpolation)
                        )
                )
        );
    }

    /**
     * Width and height of the vertices' bounding box. The ±1000 starting values cover only
     * coordinates inside that range, and an empty list gives (2000, 2000).
     */
    public static Vector2 boundsSize(List<Vector2> bodyVertices) {
        float minX = 1000;
        float maxX = -1000;
        float minY = 1000;
        float maxY = -1000;

        for (int i = 0; i < bodyVertices.size(); i++) {
            Vector2 p = bodyVertices.get(i);
            if (p.x > maxX) maxX = p.x;
            if (p.x < minX) minX = p.x;
            if (p.y > maxY) maxY = p.y;
            if (p.y < minY) minY = p.y;
        }

        return new Vector2(Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    /**
     * Middle of the same box, min plus half the span: vertices (-1,-0.25) and (1,0.25) give (0,0).
     * An empty list gives (2000, 2000).
     */
    public static Vector2 boundsCenter(List<Vector2> bodyVertices) {
        float minX = 1000;
        float maxX = -1000;
        float minY = 1000;
        float maxY = -1000;

        for (int i = 0; i < bodyVertices.size(); i++) {
            Vector2 p = bodyVertices.get(i);
            if (p.x > maxX) maxX = p.x;
            if (p.x < minX) minX = p.x;
            if (p.y > maxY) maxY = p.y;
            if (p.y < minY) minY = p.y;
        }
        float cx = Math.abs(maxX - minX);
        float cy = Math.abs(maxY - minY);
        return new Vector2(minX + cx / 2, minY + cy / 2);
    }

    /**
     * Same rotate-then-translate as nearestHole. The result is a copy, so callers never hold the
     * shared scratch vector.
     */
    public Vector2 localToWorld(Vector2 hole) {
        tmpVector.set(hole);
        tmpVector.rotateRad(body.getTransform().getRotation());
        tmpVector.add(body.getPosition());
        return tmpVector.cpy();
    }
}
