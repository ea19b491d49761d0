package com.effects.particle.factory;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A pool of one particle effect, registered by its file name. The effect file dir/file is taken
 * from the AssetManager when loaded there, else loaded on the first spawn with its images from
 * dir. A spawned effect is an actor that draws with the actor's transform, and removes itself and
 * frees its effect to the pool when the effect ends.
 */
public class EffectFactory {

    static final ObjectMap<String, EffectFactory> factories = new ObjectMap<>();

    final String file, dir;
    final int initial, max;
    ParticleEffectPool pool;

    public EffectFactory(String file, String dir, int initial, int max) {
        this.file = file;
        this.dir = dir;
        this.initial = initial;
        this.max = max;
        factories.put(file, this);
    }

    public static EffectFactory get(String file) {
        return factories.get(file);
    }

    /** Spawns the effect at (x, y) of the group, on top of its children. */
    public Actor spawn(Group group, float x, float y) {
        Actor effect = spawn(x, y);
        group.addActor(effect);
        return effect;
    }

    /** Spawns the effect at (x, y); the caller adds it to a group. */
    public Actor spawn(float x, float y) {
        if (pool == null) {
            String path = dir + "/" + file;
            AssetManager manager = Game.assets().getManager();
            ParticleEffect effect;
            if (manager.isLoaded(path, ParticleEffect.class)) {
                effect = manager.get(path, ParticleEffect.class);
            } else {
                effect = new ParticleEffect();
                effect.load(Gdx.files.internal(path), Gdx.files.internal(dir));
            }
            pool = new ParticleEffectPool(effect, initial, max);
        }
        EffectActor actor = new EffectActor(pool.obtain());
        actor.setPosition(x, y);
        return actor;
    }

    static class EffectActor extends Group {
        final ParticleEffectPool.PooledEffect effect;

        EffectActor(ParticleEffectPool.PooledEffect effect) {
            this.effect = effect;
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            effect.update(delta);
            if (effect.isComplete()) {
                remove();
                effect.free();
            }
        }

        @Override
        protected void drawChildren(Batch batch, float parentAlpha) {
            effect.draw(batch);
        }
    }
}
