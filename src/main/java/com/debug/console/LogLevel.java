package com.debug.console;

/**
 * The kind of a console line, shown in its colour.
 */
public enum LogLevel {
    INFO("FFFFFF"), ERROR("FF5555");

    final String color;

    LogLevel(String color) {
        this.color = color;
    }
}
