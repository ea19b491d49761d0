package com.core.utils.hud.builder;

import com.core.utils.hud.ScrollGrid;

/**
 * Builds a ScrollGrid: items spaced by spacing; axes(lockX, lockY) turns scrolling off along x
 * and/or y, e.g. axes(true, false) for a vertical list.
 */
public class ScrollGridBuilder extends ActorBuilder<ScrollGridBuilder, ScrollGrid> {

    float spacing;
    boolean lockX, lockY;

    public static ScrollGridBuilder create() {
        return new ScrollGridBuilder();
    }

    public ScrollGridBuilder spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public ScrollGridBuilder axes(boolean lockX, boolean lockY) {
        this.lockX = lockX;
        this.lockY = lockY;
        return this;
    }

    @Override
    protected ScrollGrid make() {
        ScrollGrid grid = new ScrollGrid(spacing);
        grid.setScrollingDisabled(lockX, lockY);
        return grid;
    }
}
