package com.u888.spireofechoes.entity.trader;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Aldous, the trader beside the alchemy desk.
 */
public class AldousEntity extends AbstractSpireTrader {

    /**
     * Offers come from the config entry named after this type's registry path.
     */
    public AldousEntity(EntityType<? extends AbstractSpireTrader> type, Level level) {
        super(type, level);
    }
}
