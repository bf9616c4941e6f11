// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment and the damage and death flow with Forge's events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.create();
    private float health;
    private float absorption;
    private ItemStack useItem = ItemStack.f_41583_;
    protected boolean dead;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        health = m_21233_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Adds three attributes; Minecraft's also adds knockback resistance and armor toughness,
        // and Forge adds more.
        return AttributeSupplier.builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        // Effects only count down; Minecraft's effect ticks also apply them, so regeneration heals
        // nothing here.
        effects.values().removeIf(e -> !e.tick());
        if (m_21224_()) {
            tickDeath();
        } else {
            aiStep();
        }
    }

    protected void aiStep() {
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !m_213877_()) m_146870_();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
        // Saves attributes as id-to-base pairs without modifiers; Minecraft writes a list with
        // Name, Base and Modifiers and also saves effects and absorption.
        CompoundTag bases = new CompoundTag();
        attributes.forEach((attribute, instance) -> bases.m_128347_(ForgeRegistries.ATTRIBUTES.getKey(attribute).toString(), instance.m_22115_()));
        tag.m_128365_("Attributes", bases);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag bases = tag.m_128469_("Attributes");
        attributes.forEach((attribute, instance) -> {
            String name = ForgeRegistries.ATTRIBUTES.getKey(attribute).toString();
            if (bases.m_128441_(name)) instance.m_22100_(bases.m_128459_(name));
        });
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0 : instance.m_22135_();
    }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float getMaxHealth() { return m_21233_(); }
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); }
    public boolean m_21224_() { return health <= 0.0F; }
    public float m_6103_() { return absorption; }
    public void m_7911_(float value) { absorption = Math.max(0.0F, value); }
    public RandomSource m_217043_() { return random; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces a running effect of the same kind outright; Minecraft merges the two and first
        // checks whether the effect may apply.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void m_6672_(InteractionHand hand) { useItem = getItemInHand(hand); }
    public ItemStack m_21211_() { return useItem; }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public boolean m_21254_() { return m_6117_() && useItem.m_41720_() == Items.f_42740_; }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (event.getAmount() > 0 && health > 0.0F) m_21153_(health + event.getAmount());
    }

    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No invulnerability window here; in Minecraft a repeat hit within ten ticks only deals
        // what exceeds the last hit.
        if (level.f_46443_ || m_213877_() || m_21224_() || isInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (amount > 0.0F && m_21254_() && !source.m_269533_(DamageTypeTags.f_276146_)) return false;
        actuallyHurt(source, amount);
        if (m_21224_() && !checkTotemDeathProtection(source)) m_6667_(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        if (!source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            // Minecraft's armor formula with zero toughness; resistance and protection
            // enchantments lower nothing here.
            float reduction = Math.max(armor * 0.2F, Math.min(armor - amount / 2.0F, 20.0F));
            amount *= 1.0F - reduction / 25.0F;
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        if (damage.getAmount() != 0.0F) m_21153_(health - damage.getAmount());
    }

    private boolean checkTotemDeathProtection(DamageSource source) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.m_41720_() == Items.f_42747_
                    && !MinecraftForge.EVENT_BUS.post(new LivingUseTotemEvent(this, source, stack, hand))) {
                stack.shrink(1);
                m_21153_(1.0F);
                effects.clear();
                // Gives only regeneration; Minecraft's totem also grants absorption and fire
                // resistance.
                m_7292_(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
                return true;
            }
        }
        return false;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropDeathLoot(drops);
        boolean byPlayer = source.m_7639_() instanceof Player;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, byPlayer))) {
            drops.forEach(level::m_7967_);
        }
        // Drops one orb only when the source's entity is a player; Minecraft splits experience
        // into several orbs and checks for a recent player hit.
        int reward = getExperienceReward();
        if (byPlayer && reward > 0) {
            LivingExperienceDropEvent xp = new LivingExperienceDropEvent(this, (Player) source.m_7639_(), reward);
            if (!MinecraftForge.EVENT_BUS.post(xp) && xp.getDroppedExperience() > 0) {
                level.m_7967_(new ExperienceOrb(level, m_20185_(), m_20186_(), m_20189_(), xp.getDroppedExperience()));
            }
        }
    }

    protected void dropDeathLoot(List<ItemEntity> drops) {
    }

    protected int getExperienceReward() { return 0; }
}
