/*
 * Vesper trader; it only passes its entity type up, and the base uses that type's registry path to
 * pick Vesper's offers.
 */
package com.u888.spireofechoes.entity.trader;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Vesper, a trader of the sanctum.
 */
public class VesperEntity extends AbstractSpireTrader {

    public VesperEntity(EntityType<? extends AbstractSpireTrader> type, Level level) {
        super(type, level);
    }
}
