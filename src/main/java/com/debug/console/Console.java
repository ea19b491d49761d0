/*
 * A debug console drawn as a dark panel on the HUD, holding the last printed lines plus the line
 * being typed. load builds the panel, centres it on the HUD and puts this processor first in the
 * input multiplexer. keyTyped collects the input, and Enter hands the line to execute, which finds
 * a public method by reflection, converts each word to its parameter type and reports errors
 * through print. Every change ends in refresh, which rebuilds the label's whole text.
 */
package com.debug.console;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A console over the HUD, opened and closed with the ` key. A typed line is a command name and
 * its arguments separated by spaces, run as the public method of that name of the registered
 * commands object, e.g. "load easy 3" calls load("easy", 3). While open it takes all keys.
 */
public class Console extends InputAdapter {

    /**
     * With 14 kept, the 15th print drops the oldest line.
     */
    static final int LINES = 14;

    final Array<String> lines = new Array<>();
    final StringBuilder input = new StringBuilder();
    Object commands;
    HudGroup view;
    Label text;

    /** Builds the overlay on the HUD and takes keys ahead of the input multiplexer in place. */
    public void load() {
        view = GroupBuilder.create().size(700, 460).visible(false).children(
                ImageBuilder.create().color("000000", 0.85f).size(700, 460).align(Align.center),
                LabelBuilder.create().text("").fontScale(1.2f).wrap(true, 680).position(10, 10, Align.bottomLeft).name("text")
        ).build();
        // The label is found by its name inside the built group; bottom-left text alignment keeps
        // the newest lines next to the prompt.
        text = view.find("text", Label.class);
        text.setAlignment(Align.bottomLeft);
        Game.getHud().addAligned(view, Align.center);
        // Only a multiplexer lets the console go first; with any other processor the console is
        // not added and receives no keys.
        if (Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
            ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(0, this);
        }
        refresh();
    }

    public void register(Object commands) {
        this.commands = commands;
    }

    public boolean isVisible() {
        return view != null && view.isVisible();
    }

    public void setVisible(boolean visible) {
        view.setVisible(visible);
        if (visible) view.toFront();
    }

    public void print(String line, LogLevel level) {
        // Brackets are doubled so markup shows them literally; the line is wrapped in its level's
        // colour tag, and "[]" restores the previous colour.
        lines.add("[#" + level.color + "]" + line.replace("[", "[[") + "[]");
        if (lines.size > LINES) lines.removeIndex(0);
        refresh();
    }

    /** Runs one typed line; a line that names no command, or fails, is printed as an error. */
    public void execute(String line) {
        print("> " + line, LogLevel.INFO);
        // Splitting the trimmed line on runs of whitespace puts the name in words[0] and the
        // arguments after it, e.g. "load easy 3" gives three words.
        String[] words = line.trim().split("\\s+");
        // The line is echoed even with no commands registered, and then nothing runs.
        if (commands == null) return;
        for (Method method : commands.getClass().getMethods()) {
            // The name matches ignoring case and the parameter count must equal the argument
            // count, so overloads differ only by arity; the first match found runs.
            if (method.getName().equalsIgnoreCase(words[0]) && method.getParameterCount() == words.length - 1) {
                try {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) args[i] = parse(types[i], words[i + 1]);
                    method.invoke(commands, args);
                } catch (InvocationTargetException e) {
                    print(words[0] + ": " + e.getCause(), LogLevel.ERROR);
                } catch (Exception e) {
                    print(words[0] + ": " + e, LogLevel.ERROR);
                }
                return;
            }
        }
        print("Unknown command: " + line, LogLevel.ERROR);
    }

    /**
     * Only int, float and boolean are converted; any other type gets the raw word.
     * Boolean.parseBoolean gives false for anything but "true" in any case.
     */
    static Object parse(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    void refresh() {
        if (text == null) return;
        StringBuilder all = new StringBuilder();
        for (String line : lines) all.append(line).append('\n');
        // The prompt shows the typed input, brackets escaped, followed by an underscore cursor.
        text.setText(all.append("> ").append(input.toString().replace("[", "[[")).append('_'));
    }

    @Override
    public boolean keyDown(int keycode) {
        // The grave key toggles the console and is always consumed; other keys are consumed only
        // while it is open, so the game sees none of them.
        if (keycode == Input.Keys.GRAVE) {
            setVisible(!isVisible());
            return true;
        }
        return isVisible();
    }

    @Override
    public boolean keyUp(int keycode) {
        return isVisible();
    }

    @Override
    public boolean keyTyped(char character) {
        // The backquote typed with the toggle key is ignored so it never enters the input.
        if (!isVisible() || character == '`') return isVisible();
        if (character == '\r' || character == '\n') {
            String line = input.toString();
            input.setLength(0);
            // A blank line is cleared without being run.
            if (!line.trim().isEmpty()) execute(line);
        } else if (character == '\b') {
            if (input.length() > 0) input.setLength(input.length() - 1);
        } else if (character >= ' ') {
            input.append(character);
        }
        refresh();
        return true;
    }
}
