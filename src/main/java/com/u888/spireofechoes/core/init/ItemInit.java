/*
 * Declares every item of the mod in one deferred register. Most items come from three helpers that
 * differ only in item class and stack size; the rest are block items wrapping blocks from
 * BlockInit. The block items and the affinity table item read their blocks inside their suppliers,
 * so those blocks must already be registered when the suppliers run. Each registry name is its
 * field name in lower case, and the names must stay unique within this register.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.item.SpireAffinityTableItem;
import com.u888.spireofechoes.item.SpireArtifactItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemInit {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, SpireOfEchoes.MODID);

    // One stack per key, so a seal tag belongs to a single key.
    public static final RegistryObject<Item> UNKNOWN_KEY = single("unknown_key");
    /**
     * Built by hand instead of through block() because it needs SpireAffinityTableItem. Like
     * block(), it reads BlockInit.AFFINITY_TABLE when its supplier runs, so that block must exist
     * by then.
     */
    public static final RegistryObject<Item> AFFINITY_TABLE = ITEMS.register("affinity_table",
            () -> new SpireAffinityTableItem(BlockInit.AFFINITY_TABLE.get(), new Item.Properties()));

    // Upgrade materials
    public static final RegistryObject<Item> SMITHING_STONE_1 = simple("smithing_stone_1");
    public static final RegistryObject<Item> SMITHING_STONE_2 = simple("smithing_stone_2");
    public static final RegistryObject<Item> SMITHING_STONE_3 = simple("smithing_stone_3");
    public static final RegistryObject<Item> SMITHING_STONE_4 = simple("smithing_stone_4");
    public static final RegistryObject<Item> SMITHING_STONE_5 = simple("smithing_stone_5");
    public static final RegistryObject<Item> SMITHING_STONE_6 = simple("smithing_stone_6");
    public static final RegistryObject<Item> SMITHING_STONE_7 = simple("smithing_stone_7");

    /**
     * The six runes also use simple(), so they stack to the default limit like the stones.
     */
    public static final RegistryObject<Item> RUNE_HEAVY = simple("rune_heavy");
    public static final RegistryObject<Item> RUNE_BLOOD = simple("rune_blood");
    public static final RegistryObject<Item> RUNE_HOLLOW = simple("rune_hollow");
    public static final RegistryObject<Item> RUNE_KEEN = simple("rune_keen");
    public static final RegistryObject<Item> RUNE_MAGIC = simple("rune_magic");
    public static final RegistryObject<Item> RUNE_QUALITY = simple("rune_quality");

    // Currency
    public static final RegistryObject<Item> GOLD_COIN = simple("gold_coin");
    public static final RegistryObject<Item> SILVER_COIN = simple("silver_coin");

    // Weapons
    public static final RegistryObject<Item> SEIRAN = single("seiran");
    /**
     * The weapons go through single(), so each sits alone in a slot. The reward pouches below use
     * simple() and do stack.
     */
    public static final RegistryObject<Item> HEKIREKI = single("hekireki");
    public static final RegistryObject<Item> SAMSARA_SWORD = single("samsara_sword");

    // Reward pouches, one per tower difficulty
    public static final RegistryObject<Item> EASY_SPIRE_POUCH = simple("easy_spire_pouch");
    public static final RegistryObject<Item> NORMAL_SPIRE_POUCH = simple("normal_spire_pouch");
    public static final RegistryObject<Item> HARD_SPIRE_POUCH = simple("hard_spire_pouch");
    public static final RegistryObject<Item> HELL_SPIRE_POUCH = simple("hell_spire_pouch");

    // Artifacts, worn in curio slots
    public static final RegistryObject<Item> UNFLINCHING_BANDANA = artifact("unflinching_bandana");
    /**
     * Every artifact goes through artifact(), which builds it as a SpireArtifactItem limited to
     * one per stack.
     */
    public static final RegistryObject<Item> BLOODSCENT_VISAGE = artifact("bloodscent_visage");
    public static final RegistryObject<Item> MAD_KING_CROWN = artifact("mad_king_crown");
    public static final RegistryObject<Item> SECOND_WIND_PENDANT = artifact("second_wind_pendant");
    public static final RegistryObject<Item> GAUNTLET_OF_THE_SIXTH_STRIKE = artifact("gauntlet_of_the_sixth_strike");
    public static final RegistryObject<Item> BLOOD_ECHO_CHARM = artifact("blood_echo_charm");
    public static final RegistryObject<Item> GRANDMASTERS_GAMBIT = artifact("grandmasters_gambit");
    public static final RegistryObject<Item> SPELLBLADE_SIGNET = artifact("spellblade_signet");
    public static final RegistryObject<Item> IRON_BULWARK_SIGNET = artifact("iron_bulwark_signet");
    public static final RegistryObject<Item> CURSED_BLOODBAND = artifact("cursed_bloodband");
    public static final RegistryObject<Item> ARTISANS_LOOP = artifact("artisans_loop");
    public static final RegistryObject<Item> SUNDERERS_GRASP = artifact("sunderers_grasp");
    public static final RegistryObject<Item> FEATHERWEIGHT_BAND = artifact("featherweight_band");
    public static final RegistryObject<Item> GALE_PIERCER_BAND = artifact("gale_piercer_band");

    // Fragments and catalysts
    public static final RegistryObject<Item> INFERNAL_FRAGMENT = simple("infernal_fragment");
    /**
     * The fragments, the spark and the sediment core are plain stackable materials made by
     * simple().
     */
    public static final RegistryObject<Item> SEDIMENT_SPARK = simple("sediment_spark");
    public static final RegistryObject<Item> BRONZE_FRAGMENT = simple("bronze_fragment");
    public static final RegistryObject<Item> PHOENIX_FRAGMENT = simple("phoenix_fragment");
    public static final RegistryObject<Item> FROST_FRAGMENT = simple("frost_fragment");

    /**
     * Block items use block(), which wraps the registered block in a plain BlockItem with default
     * properties.
     */
    public static final RegistryObject<Item> ALCHEMY_DESK = block("alchemy_desk", BlockInit.ALCHEMY_DESK);

    public static final RegistryObject<Item> GUIDES_SEAL = simple("guides_seal");
    public static final RegistryObject<Item> SEDIMENT_CORE = simple("sediment_core");

    public static final RegistryObject<Item> OBSIDIAN_SLAB = block("obsidian_slab", BlockInit.OBSIDIAN_SLAB);
    public static final RegistryObject<Item> OBSIDIAN_STAIRS = block("obsidian_stairs", BlockInit.OBSIDIAN_STAIRS);
    public static final RegistryObject<Item> CRYING_OBSIDIAN_SLAB = block("crying_obsidian_slab", BlockInit.CRYING_OBSIDIAN_SLAB);
    public static final RegistryObject<Item> CRYING_OBSIDIAN_STAIRS = block("crying_obsidian_stairs", BlockInit.CRYING_OBSIDIAN_STAIRS);

    /**
     * The tar bucket goes through single(), so it holds one per stack.
     */
    public static final RegistryObject<Item> TAR_BUCKET = single("tar_bucket");

    // Mob essences
    public static final RegistryObject<Item> ENDERMAN_ESSENCE = simple("enderman_essence");
    /**
     * Each mob essence is its own stackable item made by simple().
     */
    public static final RegistryObject<Item> SAULOMONK_ESSENCE = simple("saulomonk_essence");
    public static final RegistryObject<Item> EVIL_SKELETON_ESSENCE = simple("evil_skeleton_essence");
    public static final RegistryObject<Item> HOLLOW_ESSENCE = simple("hollow_essence");
    public static final RegistryObject<Item> GUARDIAN_ESSENCE = simple("guardian_essence");
    public static final RegistryObject<Item> LYCANTH_ESSENCE = simple("lycanth_essence");
    public static final RegistryObject<Item> EVOKER_ESSENCE = simple("evoker_essence");

    /**
     * A plain item with default properties, so it stacks to the game's normal limit of 64.
     */
    private static RegistryObject<Item> simple(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * A plain item limited to one per stack. It is used for the unknown key, the three weapons and
     * the tar bucket.
     */
    private static RegistryObject<Item> single(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41487_(1)));
    }

    /**
     * Builds the item as a SpireArtifactItem limited to one per stack, so every copy takes its own
     * slot.
     */
    private static RegistryObject<Item> artifact(String name) {
        return ITEMS.register(name, () -> new SpireArtifactItem(new Item.Properties().m_41487_(1)));
    }

    /**
     * The block is read when the item is created, so blocks must be registered before items.
     */
    private static RegistryObject<Item> block(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Call this once with the mod event bus. Until then none of the suppliers above runs and no
     * item here exists.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
