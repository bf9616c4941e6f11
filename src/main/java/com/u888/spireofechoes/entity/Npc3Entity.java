package com.u888.spireofechoes.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Another resident of the sanctum, with the same attributes and behaviour as Npc2Entity.
 */
public class Npc3Entity extends Npc2Entity {

    /**
     * Goals and attributes are inherited unchanged; only the entity type differs.
     */
    public Npc3Entity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
