/*
 * Declares the mod's entity types in one deferred register: three sanctum residents, three traders
 * and the Samsara boss. Each type is built from the entity class's constructor, a mob category, a
 * hitbox 0.6 wide and 1.95 tall, and an id equal to its registry name. A type is only created once
 * register has hooked the register to the mod event bus.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.entity.Npc2Entity;
import com.u888.spireofechoes.entity.Npc3Entity;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.entity.trader.AldousEntity;
import com.u888.spireofechoes.entity.trader.GarrickEntity;
import com.u888.spireofechoes.entity.trader.VesperEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EntityInit {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, SpireOfEchoes.MODID);

    // Sanctum NPCs, all player-sized
    public static final RegistryObject<EntityType<SpireGuideEntity>> SPIRE_GUIDE = ENTITY_TYPES.register("spire_guide",
            () -> EntityType.Builder.m_20704_(SpireGuideEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("spire_guide"));
    /**
     * The NPC constructors accept any PathfinderMob type. SpireGuideEntity and Npc3Entity extend
     * Npc2Entity, reuse its goals, and still fit these factories.
     */
    public static final RegistryObject<EntityType<Npc2Entity>> NPC2 = ENTITY_TYPES.register("npc2",
            () -> EntityType.Builder.m_20704_(Npc2Entity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("npc2"));
    public static final RegistryObject<EntityType<Npc3Entity>> NPC3 = ENTITY_TYPES.register("npc3",
            () -> EntityType.Builder.m_20704_(Npc3Entity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("npc3"));

    // Traders
    public static final RegistryObject<EntityType<GarrickEntity>> GARRICK = ENTITY_TYPES.register("garrick",
            () -> EntityType.Builder.m_20704_(GarrickEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("garrick"));
    /**
     * The traders share the CREATURE category with the residents. Only Samsara is registered as
     * MONSTER, the category used for hostile mobs.
     */
    public static final RegistryObject<EntityType<VesperEntity>> VESPER = ENTITY_TYPES.register("vesper",
            () -> EntityType.Builder.m_20704_(VesperEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("vesper"));
    public static final RegistryObject<EntityType<AldousEntity>> ALDOUS = ENTITY_TYPES.register("aldous",
            () -> EntityType.Builder.m_20704_(AldousEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("aldous"));

    // Tower boss
    public static final RegistryObject<EntityType<SamsaraBossEntity>> SAMSARA = ENTITY_TYPES.register("samsara",
            () -> EntityType.Builder.m_20704_(SamsaraBossEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("samsara"));

    /**
     * Call this once with the mod event bus. The suppliers above run during registry creation, not
     * when this class loads.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
