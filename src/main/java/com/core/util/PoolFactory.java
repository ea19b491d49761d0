/*
 * Keeps one libGDX Pool per class in a static map, so get returns the same pool for a class on
 * every call. New objects come from reflection on the no-arg constructor.
 */
package com.core.util;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/** One pool per class, holding at most max free objects made with the class's no-arg constructor. */
public class PoolFactory<T> extends Pool<T> {
    static final ObjectMap<Class<?>, PoolFactory<?>> pools = new ObjectMap<>();

    final Class<T> type;

    PoolFactory(Class<T> type, int max) {
        super(16, max);
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static <T> PoolFactory<T> get(Class<T> type, int max) {
        PoolFactory<T> pool = (PoolFactory<T>) pools.get(type);
        if (pool == null) {
            // The max applies only on the first get for a class; later calls get the existing pool
            // whatever max they pass.
            pool = new PoolFactory<>(type, max);
            pools.put(type, pool);
        }
        return pool;
    }

    @Override
    protected T newObject() {
        try {
            return ClassReflection.newInstance(type);
        } catch (ReflectionException e) {
            throw new RuntimeException(e);
        }
    }
}
