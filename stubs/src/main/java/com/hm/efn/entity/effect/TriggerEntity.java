// Stand-in for EFN's trigger entity: an effect trigger tied to a parent entity.
package com.hm.efn.entity.effect;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class TriggerEntity extends Entity {
    private UUID parentUUID;
    private MobEffect requiredEffect;

    public TriggerEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public UUID getParentUUID() {
        return parentUUID;
    }

    public MobEffect getRequiredEffect() {
        return requiredEffect;
    }

    /** The parent, looked up in this trigger's level; null if gone or not living. */
    public LivingEntity getParentEntity() {
        if (parentUUID == null || !(m_9236_() instanceof ServerLevel level)) return null;
        return level.getEntity(parentUUID) instanceof LivingEntity living ? living : null;
    }

    public void setParent(LivingEntity parent) {
        this.parentUUID = parent == null ? null : parent.m_20148_();
    }

    public void setRequiredEffect(MobEffect effect) {
        this.requiredEffect = effect;
    }
}
