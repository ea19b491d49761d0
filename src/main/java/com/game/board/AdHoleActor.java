/*
 * Shows the board as one baked texture with a hole cut at each hole position, and turns touches on
 * it into hole picks. The hole list given to the constructor is read by the touch handler,
 * createBodies and bakeTexture. createBodies puts one kinematic sensor circle per hole into the
 * Box2D world and queues an ad button for each rewarded hole. step bakes the texture, and draw
 * only paints what was baked, so nothing shows before the first step. Touching a rewarded hole
 * plays a rewarded video that unlocks it; any other hole goes to the screen's bolt handling.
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
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.BoardDto;
import com.core.util.Assets;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.gamelogic.model.LevelModelNew;
import com.game.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class AdHoleActor extends Actor implements Step {


    /**
     * Board units to baked pixels: an 8-unit-wide board bakes to 400 px. BarActor sizes its holes
     * from this as well, 2*50-5 = 95 px.
     */
    public static int pixelsPerUnit = 50;
    public LevelModelNew.BoardHoleModel lastHole=null;
    List<Body> bodies;
    List<LevelModelNew.BoardHoleModel> holes;
    TextureRegion texture;
    private ShapeRenderer shapeRenderer;
    /**
     * Scratch vector shared by every instance; a value in it lasts only until the next set.
     */
    static Vector2 tmpVector=new Vector2();


    public AdHoleActor(float width, float height, List<LevelModelNew.BoardHoleModel> list) {
        setSize(width, height);
        setOrigin(Align.center);
        holes = list;
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);

        Assets.pushAtlas("play");

        Assets.popAtlas();

        this.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The point goes through the root's local-to-stage transform and is then shifted
                // by half the actor's size. That puts it in the center-based frame that hole
                // localPosition uses, the same frame in which the bake draws hole x at width/2 +
                // x*pixelsPerUnit.
                Vector2 p=new Vector2(x,y);
                p=Game.screen().stage.getRoot().localToStageCoordinates(p);
                p.add(tmpVector.set(-getWidth()/2f,-getHeight()/2f));
                for (int i = 0; i < holes.size(); i++) {
                    LevelModelNew.BoardHoleModel holeModel = holes.get(i);
                    tmpVector.set(holeModel.localPosition.x,holeModel.localPosition.y);
                    // A hit is anything under 0.8 units from a hole center, wider than the 0.45
                    // radius that is drawn and used for the sensor, so a touch 0.6 units off still
                    // picks the hole. The first hole in list order that passes wins, and any hit
                    // consumes the touch.
                    if (tmpVector.dst(p)<0.8f) {
                        if(holeModel.rewarded){
                            if(!Game.isVideoReady()){
                                BasePopup.showToast("Video not ready!");
                            } else {
                                // Input stays locked while the video runs; the callback unlocks it
                                // whatever the result b is.
                                Game.screen().setInputLocked(true);
                                Game.showRewardedVideo(b -> {
                                    Game.screen().setInputLocked(false);
                                    if(b){
                                        // Only a completed video (b true) frees the hole. Clearing
                                        // the flag sends later touches down the normal path, and
                                        // the button that showAdsButton added to layer 19 is found
                                        // by hole id and removed.
                                        holeModel.rewarded = false;
                                        Game.screen().getLayers().get(19).find(holeModel.id, Actor.class).remove();
                                        Game.getSaveData().playData.useAdsHole=true;
                                    }
                                    // The event is logged for both outcomes, with b as the result.
                                    ObjectMap<String, Object> data = new ObjectMap<>();
                                    data.put("level", Game.getSaveData().playData.level);
                                    data.put("type", "ads_hole");
                                    data.put("result", b);
                                    Game.getAnalytics().logEvent("videoads", data);

                                });
                            }
                        } else {
                            Game.screen().onBoltClicked(holeModel);
                        }
                        return true;
                    }
                }

                // No hole was hit. If a bolt is selected, it shows its hint, the selection is
                // dropped and the touch is consumed; otherwise the event passes on.
                if(Game.screen().getSelectedBolt()!=null){
                    Game.screen().getSelectedBolt().showClickHint();
                    Game.screen().clearSelection();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Draws the board nine-patch with a transparent circle at every hole, then a hole sprite over
     * each, into an off-screen buffer, and keeps the result as texture. It must run on the GL
     * thread on a sized actor, and each call makes a new texture and replaces the region.
     */
    private void bakeTexture() {
        int width;
        int height;
        Matrix4 m;
        SpriteBatch batch;

        // The cast applies before scaling, so a 7.6-unit width bakes to 7*50 = 350 px.
        width = (int) (getWidth() )*pixelsPerUnit;
        height = (int) (getHeight() )*pixelsPerUnit;
        m = new Matrix4();
        batch = new SpriteBatch();
        m.setToOrtho2D(0, 0, width, height);
        batch.setProjectionMatrix(m);

        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);
        BoardDto boardDto= BoardDto.getBoards().get(Game.getSaveData().profile.boardId);
        NinePatch ninePatch = new NinePatch(Game.assets().getRegion("play",boardDto.resKey),40,40,40,40);

        TextureRegion holeRegion = Game.assets().getRegion("play","hole_effect_board");
        float holeSize =pixelsPerUnit;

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
        // 0.45 units, matching the sensor radius in createBodies: 22.5 px at 50 px per unit.
        float holeRadius=0.45f*pixelsPerUnit;
        for (LevelModelNew.BoardHoleModel hole : holes)
            shapeRenderer.circle(width / 2f + hole.localPosition.x * pixelsPerUnit, height / 2f + hole.localPosition.y * pixelsPerUnit, holeRadius, 20);
        shapeRenderer.end();

        batch.begin();
        Gdx.gl.glColorMask(true, true, true, true);
        // LESS rejects a fragment whose depth equals the one already stored. Where a circle laid
        // down depth, the nine-patch drawn at the same depth fails the test and stays transparent.
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        ninePatch.draw(batch, 0, 0, width / 2f, height / 2f, width, height, 1, 1, 0);
        batch.end();

        // With depth testing off, each hole sprite, one unit square centered on its hole, draws
        // over the cut.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        batch.begin();
        for (LevelModelNew.BoardHoleModel hole : holes)
            batch.draw(holeRegion,width / 2f - holeSize / 2f+hole.localPosition.x*pixelsPerUnit, height / 2f - holeSize / 2f+hole.localPosition.y*pixelsPerUnit, holeSize, holeSize);
        batch.end();

        // The pixels are read while the frame buffer is still bound. glReadPixels returns rows
        // bottom to top, which is why the region is flipped below.
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, width, height);
        frameBuffer.end();
        batch.flush();
        batch.dispose();

        Texture bakedTexture = new Texture(pixmap);

        bakedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture = new TextureRegion(bakedTexture);
        texture.flip(false, true);

        pixmap.dispose();
        frameBuffer.dispose();

    }

    @Override
    public void step() {
        bakeTexture();
    }

    /**
     * Builds one kinematic body per hole, in list order, into a new bodies list.
     */
    public void createBodies(World world) {
        bodies=new ArrayList<Body>();
        for(int i=0;i<holes.size();i++){
            LevelModelNew.BoardHoleModel holeModel=holes.get(i);
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.KinematicBody;
            bodyDef.position.set(0, 0);
            Body holeBody = world.createBody(bodyDef);
            Shape circle = new CircleShape();
            circle.setRadius(0.45f);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = circle;
            // As a sensor the circle reports overlaps but never pushes other bodies. Its user data
            // is the hole model, so code reaching the body can get back to the hole.
            fixtureDef.isSensor = true;
            holeBody.createFixture(fixtureDef);
            circle.dispose();
            holeBody.setUserData(holeModel);

            setOrigin(0.225f,0.225f);
            holeBody.setTransform(
                    holeModel.localPosition.x,
                    holeModel.localPosition.y,
                    0);
            bodies.add(holeBody);

            // Rewarded holes get their ad button here; the touch handler removes it once the video
            // is watched.
            if(holeModel.rewarded){
                showAdsButton(holeModel);
            }

            Logger.log(holeModel.id +"  "+holeModel.localPosition.toString());

            lastHole=holeModel;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Null until step has baked once; the bake is stretched over the actor's bounds.
        if (texture != null) {
            batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        }
    }

    void showAdsButton(LevelModelNew.BoardHoleModel holeModel){
        // Runs on the render thread's next frame, switching atlas only for this build. The button
        // is 0.9 units, a hole's size, named by hole id so the touch handler can remove it.
        Gdx.app.postRunnable(() -> {
            Assets.pushAtlas("play");
            ImageBuilder.create().region("btn_ads").size(0.9f, 0.9f).align(Align.bottomLeft)
                    .touchable(false).position(holeModel.localPosition.x, holeModel.localPosition.y).name(holeModel.id)
                    .addTo(Game.screen().getLayers().get(19)).build().setPosition(holeModel.localPosition.x,holeModel.localPosition.y);
            Assets.popAtlas();
        });
    }
}
