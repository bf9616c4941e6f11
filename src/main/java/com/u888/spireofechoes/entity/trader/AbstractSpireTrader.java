/*
 * Shared base for the sanctum traders. They stay in place and look at nearby players. On
 * interaction they open a trade screen whose offers come from the trader config, looked up by the
 * entity type's registry path on first use and then kept in the entity.
 */
package com.u888.spireofechoes.entity.trader;

import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.entity.Npc2Entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Base of the sanctum traders. All three share one attribute set and stand at their stalls. Each trades the offers the
 * trader config lists under its entity name (garrick, aldous, vesper).
 */
public abstract class AbstractSpireTrader extends PathfinderMob implements Merchant {
    private MerchantOffers offers;

    protected AbstractSpireTrader(EntityType<? extends AbstractSpireTrader> type, Level level) {
        super(type, level);
    }

    /**
     * Reuses Npc2Entity's attribute set, so a change there changes every trader too.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Npc2Entity.createAttributes();
    }

    /**
     * No movement goal is added, so traders stay put and only turn toward players within 8 blocks
     * (priority 1) or look about (priority 2).
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // A trader without offers, for example after a broken config, does not open the trading screen.
        if (m_6616_().isEmpty()) return InteractionResult.PASS;
        // The trade screen opens only when the level's m_5776_ check is false. Its title key is
        // built from the type's registry id as entity.<namespace>.<path>, for example
        // entity.<namespace>.garrick.
        if (!this.m_9236_().m_5776_()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_());
            this.m_45301_(player, Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_()), 0);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    @Override
    public MerchantOffers m_6616_() {
        // Offers are loaded once by registry path and kept, so config changes made after the first
        // request do not reach a trader that already loaded them.
        if (offers == null) {
            offers = TraderConfigManager.getOffers(ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_()).m_135815_());
        }
        return offers;
    }

    /**
     * A completed trade only updates the offer through m_45374_; nothing else happens here.
     */
    @Override
    public void m_6996_(MerchantOffer offer) {
        offer.m_45374_();
    }
}
