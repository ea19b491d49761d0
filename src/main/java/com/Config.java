package com;

/** Remote configuration: each getter answers the given default when the key is not set. */
public interface Config {
    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);
}
