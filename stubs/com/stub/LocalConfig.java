package com.stub;

import com.Config;

/** Stands in for the remote config service: there is no server, so every key answers its default. */
public class LocalConfig implements Config {
    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
