// Stand-in for Epic Fight's mod class: registers the attributes Epic Fight owns and tells skills of dealt damage.
package yesman.epicfight.main;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.DealtDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mod(EpicFightMod.MODID)
public class EpicFightMod {
    public static final String MODID = "epicfight";

    public EpicFightMod(FMLJavaModLoadingContext context) {
        DeferredRegister<Attribute> attributes = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, MODID);
        // Same ids, default values and ranges as Epic Fight's own attributes.
        attributes.register("armor_negation", () -> new RangedAttribute("attribute.name.epicfight.armor_negation", 0.0D, 0.0D, 100.0D));
        attributes.register("stun_armor", () -> new RangedAttribute("attribute.name.epicfight.stun_armor", 0.0D, 0.0D, 1024.0D));
        attributes.register(context.getModEventBus());
        context.getModEventBus().addListener(EpicFightMod::addAttributes);
        MinecraftForge.EVENT_BUS.addListener(EpicFightMod::onDamage);
    }

    // A player's skills hear of each hit the player deals, as Epic Fight's entity events tell them.
    private static void onDamage(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof Player player) {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch != null) patch.getEventListener().triggerEvents(PlayerEventListener.EventType.DEALT_DAMAGE_EVENT_DAMAGE,
                    new DealtDamageEvent(patch, event.getEntity(), event.getAmount()));
        }
    }

    // Every living entity gets Epic Fight's attributes, as Epic Fight gives them to the entities it patches.
    private static void addAttributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            event.add(type, ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(MODID, "armor_negation")));
            event.add(type, ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(MODID, "stun_armor")));
        }
    }
}
