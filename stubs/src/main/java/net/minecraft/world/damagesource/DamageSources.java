// Stand-in for Minecraft's DamageSources: makers of the vanilla damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Builds a fresh holder per type; Minecraft looks types up in the damage-type registry.
     */
    private static Holder<DamageType> type(String name, String msgId) {
        return new Holder.Direct<>(new DamageType(new ResourceLocation(name), msgId));
    }

    private static final Holder<DamageType> GENERIC = type("generic", "generic");
    private static final Holder<DamageType> MOB_ATTACK = type("mob_attack", "mob");
    private static final Holder<DamageType> PLAYER_ATTACK = type("player_attack", "player");
    private static final Holder<DamageType> INDIRECT_MAGIC = type("indirect_magic", "indirectMagic");

    public DamageSource m_269264_() { return new DamageSource(GENERIC, null, null); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource m_269104_(Entity source, Entity cause) { return new DamageSource(INDIRECT_MAGIC, source, cause); }
}
