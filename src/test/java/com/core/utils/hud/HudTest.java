/*
 * Exercises the HUD toolkit: lookup by slash-separated names, click bindings that reach handlers
 * registered by name, direct event sending, and placement by alignment inside a parent's area.
 * JUnit builds a fresh instance per test, so each test gets its own 720x1280 hub and event list. A
 * recording listener stores every (actor, action, code, data) call, and assertions compare those
 * tuples. Clicks are touchDown/touchUp pairs fired straight at an actor, with no stage hit test.
 */
package com.core.utils.hud;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ScrollGridBuilder;
import com.core.utils.hud.listener.ActionListener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HudTest {

    /**
     * A HeadlessApplication is created only if none exists yet, since another test class may
     * already have started one.
     */
    @BeforeAll
    static void setUp() {
        // Tables read their cell defaults through Gdx.files.
        if (Gdx.files == null) new HeadlessApplication(new ApplicationAdapter() {
        });
    }

    /**
     * A new hub per test instance keeps names, views and bindings from leaking between tests.
     */
    final Hud hub = new Hud(720, 1280);
    final List<Object[]> events = new ArrayList<>();
    /**
     * Stores the four callback arguments in call order, so events.get(0) is the first call.
     */
    final ActionListener recorder = (actor, action, code, data) -> events.add(new Object[]{actor, action, code, data});

    /** The editor's shape: a named group holding a panel with a ScrollGrid named "grid". */
    HudGroup buildEditor() {
        // The outer group is added to the hub before build, so the full path editor/layers/grid
        // resolves from the hub.
        return GroupBuilder.create().size(720, 1280).name("editor").children(
                GroupBuilder.create().size(280, 600).name("layers").children(
                        ScrollGridBuilder.create().spacing(10).axes(true, false).size(280, 500).name("grid"))
        ).addTo(hub).build();
    }

    static Actor item() {
        return ActorBuilder.create().size(50, 20).build();
    }

    static void click(Actor actor) {
        // The point (1, 1) inside the actor, taken in stage coordinates, so the event's position
        // lies on the actor.
        Vector2 p = actor.localToStageCoordinates(new Vector2(1, 1));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            // Without touch focus, handling the touchDown does not try to register focus on a
            // stage, which these events are never given.
            event.setTouchFocus(false);
            event.setType(type);
            event.setStageX(p.x);
            event.setStageY(p.y);
            actor.fire(event);
        }
    }

    @Test
    void findDescendsByNameThroughChildrenViewsAndGridItems() {
        HudGroup editor = buildEditor();
        ScrollGrid grid = hub.find("editor/layers/grid", ScrollGrid.class);
        Actor layer3 = item();
        grid.add(item(), "layer2");
        grid.add(layer3, "layer3");

        assertSame(layer3, hub.find("editor/layers/grid/layer3", Actor.class));
        assertSame(layer3, editor.find("layers/grid/layer3", Actor.class));
        assertNull(hub.find("editor/layers/grid/layer4", Actor.class));
        assertNull(hub.find("editor/grid", Actor.class), "segments name direct children only");
        // Paths start at the hub's direct children, so an inner name on its own resolves to
        // nothing.
        assertNull(hub.find("layers", Actor.class));

        // A registered view is found by its name while it is not on the hub.
        HudGroup popup = new HudGroup(100, 100);
        Actor close = ActorBuilder.create().name("close").addTo(popup).build();
        hub.registerView("popup", popup);
        assertSame(close, hub.find("popup/close", Actor.class));
        // Registered views are resolved only from the hub; a group's own find does not see them.
        assertNull(editor.find("popup", Actor.class));

        // take removes the item from the grid, clearItems all of them.
        assertSame(layer3, grid.take("layer3", Actor.class));
        assertNull(hub.find("editor/layers/grid/layer3", Actor.class));
        // Taking a name that is already gone returns null instead of throwing.
        assertNull(grid.take("layer3", Actor.class));
        grid.clearItems();
        assertNull(hub.find("editor/layers/grid/layer2", Actor.class));
    }

    @Test
    void boundClickReachesHandlerWithBoundCodeAndData() {
        buildEditor();
        Actor layer3 = item();
        hub.find("editor/layers/grid", ScrollGrid.class).add(layer3, "layer3");
        // The bound code 3 and data "payload" are handed back unchanged, together with the clicked
        // actor.
        hub.bind("editor/layers/grid/layer3", "editorHandler", "selectLayer", 3, "payload");
        // The handler is looked up at click time, so it may be registered after the bind.
        hub.registerHandler("editorHandler", recorder);

        click(layer3);

        assertEquals(1, events.size());
        assertArrayEquals(new Object[]{layer3, "selectLayer", 3, "payload"}, events.get(0));
    }

    @Test
    void bindBeforeThePathExistsAttachesOnceItAppears() {
        hub.registerHandler("h", recorder);
        // Nothing at later/btn exists yet when this binding is made.
        hub.bind("later/btn", "h", "tap", 7, null);
        Group later = GroupBuilder.create().size(100, 100).name("later").addTo(hub).build();
        Actor btn = ActorBuilder.create().size(10, 10).name("btn").addTo(later).build();
        click(btn);
        assertTrue(events.isEmpty(), "not attached before the hub acts");

        // Pending bindings resolve during act. Attaching a listener again on the second act would
        // make the last click record twice, giving 3 events instead of 2.
        hub.act(0.016f);
        click(btn);
        hub.act(0.016f);
        click(btn);
        assertEquals(2, events.size(), "attached exactly once");
        assertEquals(7, events.get(0)[2]);
    }

    @Test
    void sendEventCallsHandlerDirectlyAndDropsUnknownHandlers() {
        hub.registerHandler("h", recorder);
        // With no actor behind the event, the first recorded element is null. The send to "nobody"
        // has no registered handler and is dropped without an exception.
        hub.sendEvent("h", "show", 2, "data");
        hub.sendEvent("nobody", "show", 0, null);
        assertEquals(1, events.size());
        assertArrayEquals(new Object[]{null, "show", 2, "data"}, events.get(0));
    }

    @Test
    void placementIsRelativeToParentAreaPerAlign() {
        Group parent = new HudGroup(100, 200);
        // In a 100x200 parent, topLeft at (20, 30) puts the top edge at 200 - 30 = 170, so the
        // bottom y is 170 - 10 = 160.
        Actor topLeft = ActorBuilder.create().size(10, 10).position(20, 30, Align.topLeft).addTo(parent).build();
        assertEquals(20, topLeft.getX());
        assertEquals(160, topLeft.getY());
        // From bottomRight the x offset counts inward from the right edge and y upward from the
        // bottom: a right edge of 100 - (-10) = 110 and a bottom of -10, both outside the parent.
        Actor corner = ActorBuilder.create().size(10, 10).position(-10, -10, Align.bottomRight).addTo(parent).build();
        assertEquals(110, corner.getX(Align.right));
        assertEquals(-10, corner.getY());
        // offset + align places like position; the centre takes signed offsets, y upward.
        Actor centre = ActorBuilder.create().size(10, 10).offset(5, -5).align(Align.center).addTo(parent).build();
        assertEquals(55, centre.getX(Align.center));
        assertEquals(95, centre.getY(Align.center));
        // Children are placed in their parent once its size is known.
        Group group = GroupBuilder.create().size(40, 40).children(ActorBuilder.create().size(10, 10).align(Align.center)).build();
        // A 10-wide child centred in a 40-wide group sits at x = (40 - 10) / 2 = 15. That holds
        // only if placement waits until the group's size is set.
        assertEquals(15, group.getChild(0).getX());

        // The hub's area is the screen centred on (0, 0).
        Actor badge = ActorBuilder.create().size(10, 10).build();
        // A 720x1280 screen centred on the origin spans x from -360 to 360 and y from -640 to 640,
        // so topRight puts the badge's right edge at 360 and its top at 640.
        hub.addAligned(badge, Align.topRight);
        assertEquals(360, badge.getX(Align.right));
        assertEquals(640, badge.getY(Align.top));
        assertSame(hub, badge.getParent());
    }
}
