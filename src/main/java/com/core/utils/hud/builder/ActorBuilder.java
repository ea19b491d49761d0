package com.core.utils.hud.builder;

import com.Game;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.util.Assets;
import com.core.utils.hud.Hud;

/**
 * Builds an actor from chained settings. build() makes the actor, sizes it, builds and adds its
 * children (so they are placed in a parent of known size), then adds it to the group given by
 * addTo and places it there.
 * <p>
 * Placement (align, offset, position) is relative to the parent's area at build time: for a left
 * or right align, x is measured inward from that edge, otherwise from the centre (positive to the
 * right); for a top or bottom align, y is measured inward from that edge, otherwise from the centre
 * (positive upward). The actor's point at the same align is put there. A Hud's area is the screen
 * centred on (0, 0).
 */
public class ActorBuilder<B extends ActorBuilder<B, A>, A extends Actor> {

    float width = -1, height = -1;
    String name;
    boolean visible = true;
    Touchable touchable;
    Integer origin;
    float scale = 1;
    Integer align;
    float x, y;
    boolean positioned;
    Group parent;
    final Array<ActorBuilder<?, ?>> children = new Array<>();

    public static ActorBuilder<?, ?> create() {
        return new Plain();
    }

    static class Plain extends ActorBuilder<Plain, Actor> {
    }

    @SuppressWarnings("unchecked")
    B self() {
        return (B) this;
    }

    public B size(float width, float height) {
        this.width = width;
        this.height = height;
        return self();
    }

    public B name(String name) {
        this.name = name;
        return self();
    }

    public B visible(boolean visible) {
        this.visible = visible;
        return self();
    }

    public B touchable(boolean touchable) {
        this.touchable = touchable ? Touchable.enabled : Touchable.disabled;
        return self();
    }

    /** A disabled actor takes no touch itself; its children still do. */
    public B enabled(boolean enabled) {
        this.touchable = enabled ? Touchable.enabled : Touchable.childrenOnly;
        return self();
    }

    public B origin(int align) {
        this.origin = align;
        return self();
    }

    public B scale(float scale) {
        this.scale = scale;
        return self();
    }

    public B align(int align) {
        if (!positioned) this.align = align;
        return self();
    }

    public B offset(float x, float y) {
        if (!positioned) {
            this.x = x;
            this.y = y;
        }
        return self();
    }

    /** Fixes the placement: a later align or offset no longer moves it. */
    public B position(float x, float y, int align) {
        offset(x, y).align(align);
        positioned = true;
        return self();
    }

    /** Offsets keep the align set so far, bottom-left by default. */
    public B position(float x, float y) {
        if (align == null) align = Align.bottomLeft;
        return offset(x, y);
    }

    public B addTo(Group parent) {
        this.parent = parent;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected A make() {
        return (A) new Actor();
    }

    public A build() {
        A actor = make();
        if (width >= 0) actor.setSize(width, height);
        if (name != null) actor.setName(name);
        actor.setVisible(visible);
        if (touchable != null) actor.setTouchable(touchable);
        actor.setScale(scale);
        if (origin != null) actor.setOrigin(origin);
        for (ActorBuilder<?, ?> child : children) child.addTo((Group) actor).build();
        if (parent != null) {
            parent.addActor(actor);
            if (align != null) place(actor, parent, align, x, y);
        }
        return actor;
    }

    /** Puts the actor's align point at the offset from the parent's same align point. */
    public static void place(Actor actor, Group parent, int align, float x, float y) {
        float w = parent.getWidth(), h = parent.getHeight();
        float left = parent instanceof Hud ? -w / 2 : 0, bottom = parent instanceof Hud ? -h / 2 : 0;
        float px = (align & Align.left) != 0 ? x : (align & Align.right) != 0 ? w - x : w / 2 + x;
        float py = (align & Align.bottom) != 0 ? y : (align & Align.top) != 0 ? h - y : h / 2 + y;
        actor.setPosition(left + px, bottom + py, align);
    }

    /** A region of the atlas selected with Assets.pushAtlas. */
    static TextureRegion atlasRegion(String name) {
        return Game.assets().getRegion(Assets.currentAtlas(), name);
    }

    /** A font loaded as bitmapFont/&lt;name&gt;.fnt, with colour markup enabled. */
    static BitmapFont loadFont(String name) {
        BitmapFont font = Game.assets().getFont(name);
        font.getData().markupEnabled = true;
        return font;
    }
}
