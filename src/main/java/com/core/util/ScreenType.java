package com.core.util;

/** The drawing layers that Screen keeps, each with its own viewport, camera and stage. */
public enum ScreenType {
    ui
}
