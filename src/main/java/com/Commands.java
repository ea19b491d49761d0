package com;

/**
 * The commands typed in the editor's console, each a public method taking its typed arguments.
 */
public class Commands {

    /** "load easy 3" or "load hard 3": opens editor/output/easy/3 (hard/3) in the editor. */
    public void load(String folder, int level) {
        Game.editorScreen().loadLevel("editor/output/" + folder + "/" + level, level);
    }
}
