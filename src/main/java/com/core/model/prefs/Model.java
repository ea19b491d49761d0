package com.core.model.prefs;

/** A part of the saved player data. */
public interface Model<T> {
    /** Puts back what a save from an older version, or none, leaves missing or out of range. */
    void reBalance();
}
