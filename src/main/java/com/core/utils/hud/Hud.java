package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.listener.ActionListener;

/**
 * The event hub and root of the ui layer. Its area is the screen, centred on (0, 0) like the ui
 * camera. Handlers and views are registered by name; a path's first segment is a registered view
 * or a child's name.
 * <p>
 * bind adds a click listener to the actor at the path when that path resolves; a path that does
 * not resolve yet is kept and bound on the first frame it does. The handler is looked up by name
 * at click time, and an event for a handler not registered is dropped.
 */
public class Hud extends HudGroup {

    final ObjectMap<String, ActionListener> handlers = new ObjectMap<>();
    final ObjectMap<String, Actor> views = new ObjectMap<>();
    final Array<Binding> pending = new Array<>();

    public Hud(float width, float height) {
        super(width, height);
        setTouchable(Touchable.childrenOnly);
    }

    public void registerHandler(String name, ActionListener handler) {
        handlers.put(name, handler);
    }

    public void registerView(String name, Actor view) {
        views.put(name, view);
    }

    public void bind(String path, String handler, String action, int code, Object data) {
        Binding binding = new Binding(path, handler, action, code, data);
        if (!binding.attach()) pending.add(binding);
    }

    public void sendEvent(String handler, String action, int code, Object data) {
        ActionListener listener = handlers.get(handler);
        if (listener != null) listener.handleEvent(null, action, code, data);
    }

    /**
     * Adds the actor and puts its align point on the same point of the screen area.
     */
    public void addAligned(Actor actor, int align) {
        addActor(actor);
        ActorBuilder.place(actor, this, align, 0, 0);
    }

    @Override
    protected Actor first(String name) {
        Actor view = views.get(name);
        return view != null ? view : super.first(name);
    }

    @Override
    public void act(float delta) {
        for (int i = pending.size - 1; i >= 0; i--) {
            if (pending.get(i).attach()) pending.removeIndex(i);
        }
        super.act(delta);
    }

    class Binding extends ClickListener {
        final String path, handler, action;
        final int code;
        final Object data;

        Binding(String path, String handler, String action, int code, Object data) {
            this.path = path;
            this.handler = handler;
            this.action = action;
            this.code = code;
            this.data = data;
        }

        boolean attach() {
            Actor actor = find(path, Actor.class);
            if (actor != null) actor.addListener(this);
            return actor != null;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            ActionListener listener = handlers.get(handler);
            if (listener != null) listener.handleEvent(event.getListenerActor(), action, code, data);
        }
    }
}
