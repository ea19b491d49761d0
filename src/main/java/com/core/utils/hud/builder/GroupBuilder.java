package com.core.utils.hud.builder;

import com.core.utils.hud.HudGroup;

/**
 * A HudGroup of the given size holding the children's actors.
 */
public class GroupBuilder extends ActorBuilder<GroupBuilder, HudGroup> {

    public static GroupBuilder create() {
        return new GroupBuilder();
    }

    public GroupBuilder children(ActorBuilder<?, ?>... builders) {
        children.addAll(builders);
        return this;
    }

    @Override
    protected HudGroup make() {
        return new HudGroup(0, 0);
    }
}
