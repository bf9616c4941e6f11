package com.u888.spireofechoes.entity.trader;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Garrick, the trader beside the affinity table.
 */
public class GarrickEntity extends AbstractSpireTrader {

    /**
     * Offers come from the config entry named after this type's registry path.
     */
    public GarrickEntity(EntityType<? extends AbstractSpireTrader> type, Level level) {
        super(type, level);
    }
}
