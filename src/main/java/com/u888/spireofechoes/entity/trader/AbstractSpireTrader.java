package com.u888.spireofechoes.entity.trader;

import com.u888.spireofechoes.config.TraderConfigManager;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.f_22276_, 20.0D)
                .add(Attributes.f_22279_, 0.25D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // A trader without offers, for example after a broken config, does not open the trading screen.
        if (getOffers().isEmpty()) return InteractionResult.PASS;
        if (!this.m_9236_().m_5776_()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_());
            this.openTradingScreen(player, Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_()), 0);
        }
        return InteractionResult.sidedSuccess(this.m_9236_().m_5776_());
    }

    @Override
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = TraderConfigManager.getOffers(ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_()).m_135815_());
        }
        return offers;
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
    }
}
