/*
 * Caches each I18NBundle by name. A bundle's files are read on the first getBundle for that name,
 * and later calls reuse it.
 */
package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

/** The text bundles, i18n/NAME.properties, each read once. */
public class Resources {
    final ObjectMap<String, I18NBundle> bundles = new ObjectMap<>();

    public I18NBundle getBundle(String name) {
        I18NBundle bundle = bundles.get(name);
        if (bundle == null) {
            bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/" + name));
            bundles.put(name, bundle);
        }
        return bundle;
    }
}
