/*
 * Swaps the ordinary loot of a fixed set of boss entity types for this mod's own rewards, and
 * completes the matching kill quests for players nearby. On death, onBossDeath gates each reward
 * through claimReward, which reads and writes a per-entity persistent flag and the shared
 * LAST_REWARD cooldown map, then spawns the reward item entities itself. Separately, onBossDrops
 * cancels those bosses' normal drop list, and onItemSpawn stops core items from entering any
 * server level, whatever dropped them. None of these handlers checks the dimension, so they act
 * wherever the bosses die.
 */
package com.u888.spireofechoes.events;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SedimentBossRewardHandler {

    // Sediment bosslari
    public static final Set<String> SEDIMENT_BOSS_IDS = Set.of(
            "epic_mobs:frost_knight",
            "epic_mobs:bronzer",
            "epic_mobs:phoenix_fight",
            "epic_mobs:infernal_fight",
            "block_factorys_bosses:infernal_dragon",
            "block_factorys_bosses:dragon",
            "block_factorys_bosses:sandworm",
            "block_factorys_bosses:underworld_knight",
            "block_factorys_bosses:kraken",
            "fdbosses:geburah",
            "fdbosses:malkuth",
            "fdbosses:chesed",
            "block_factorys_bosses:yeti"
    );

    // Dunyaya dusmesi engellenen cekirdek esyalari
    private static final Set<String> FORBIDDEN_CORES = Set.of(
            "epic_mobs:emerald_core",
            "epic_mobs:crimson_core",
            "epic_mobs:frost_core",
            "epic_mobs:bronzecore",
            "epic_mobs:tech_core",
            "epic_mobs:infernal_core",
            "epic_mobs:pendragon_core"
    );

    /**
     * Runs for every entity joining a level, so it filters item entities from any source,
     * including items thrown by players or spilled from containers, in every dimension.
     */
    @SubscribeEvent
    public static void onItemSpawn(EntityJoinLevelEvent event) {
        // Only server-side joins are filtered.
        if (event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof ItemEntity itemEntity) {
            ItemStack stack = itemEntity.m_32055_();
            // An empty stack carries no item worth matching, so it is let through.
            if (stack.m_41619_()) return;

            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null) {
                String itemId = id.toString();

                // Listedekiler ve epic_mobs'un "core" ile biten tum esyalari engellenir
                if (FORBIDDEN_CORES.contains(itemId) || (itemId.startsWith("epic_mobs:") && itemId.endsWith("core"))) {
                    // Cancelling the join means the item entity never appears in the level. The
                    // suffix test also catches epic_mobs cores that are not listed above.
                    event.setCanceled(true);
                }
            }
        }
    }

    // Sediment bosslarinin normal dusurmelerini iptal et
    @SubscribeEvent
    public static void onBossDrops(LivingDropsEvent event) {
        // NULL KONTROLU
        Entity entity = event.getEntity();
        // Only the server cancels drops, which keeps the client from acting on the same death.
        if (entity == null || entity.m_9236_().f_46443_) return;

        String bossId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        if (SEDIMENT_BOSS_IDS.contains(bossId)) {
            // This cancels the whole drop list for these bosses. The rewards from onBossDeath are
            // added straight to the level as new entities, so they are not part of this list and
            // still appear.
            event.setCanceled(true);
        }
    }

    /*
     * Ayni varliga bayrakla yalnizca bir kez odul verilir; ayrica ayni boyut ve
     * boss icin 100 tick icinde ikinci bir odul verilmez.
     */
    private static final Map<String, Long> LAST_REWARD = new ConcurrentHashMap<>();

    /**
     * Returns true only when this entity has not been rewarded before and no boss of the same type
     * died in the same dimension within the last 100 game ticks. For example, with a reward at
     * game time 1000, a second kill of the same type at 1050 gives 50 < 100 and is refused; a kill
     * at 1100 gives 100 and is allowed.
     */
    private static boolean claimReward(Entity entity, String id, Level level) {
        if (entity.getPersistentData().m_128471_(REWARD_TAG)) return false;
        // The flag is written before the cooldown check, so an entity refused by the cooldown
        // stays flagged and never gets a reward on a later death event.
        entity.getPersistentData().m_128379_(REWARD_TAG, true);

        String key = level.m_46472_().m_135782_() + "|" + id;
        long now = level.m_46467_();
        Long last = LAST_REWARD.get(key);
        if (last != null && (now - last) < 100L) return false;
        // The timestamp moves forward only on success, so a refused kill does not extend the
        // window.
        LAST_REWARD.put(key, now);
        return true;
    }
    private static final String REWARD_TAG = "spire_reward_given";

    /**
     * Every id matched below is also in SEDIMENT_BOSS_IDS, so each reward branch runs only after
     * claimReward succeeds. Other entity types fall through every branch and do nothing.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onBossDeath(LivingDeathEvent event) {
        Entity entity = event.getEntity();
        Level level = entity.m_9236_();

        if (level.f_46443_) return;

        String bossId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();

        // Boss kontrolü ve mükerrer ödül engeli
        if (SEDIMENT_BOSS_IDS.contains(bossId)) {
            if (!claimReward(entity, bossId, level)) return;
        }

        if (bossId.equals("epic_mobs:frost_knight")) {
            dropItem(level, entity, new ItemStack(ItemInit.FROST_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_FROST_KNIGHT);

        } else if (bossId.equals("epic_mobs:bronzer")) {
            dropItem(level, entity, new ItemStack(ItemInit.BRONZE_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_BRONZE_GUARD);

        } else if (bossId.equals("epic_mobs:phoenix_fight")) {
            dropItem(level, entity, new ItemStack(ItemInit.PHOENIX_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_PHOENIX);

        } else if (bossId.equals("epic_mobs:infernal_fight")) {
            dropItem(level, entity, new ItemStack(ItemInit.INFERNAL_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_INFERNAL);

        } else if (bossId.equals("block_factorys_bosses:infernal_dragon") || bossId.equals("block_factorys_bosses:dragon")) {
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 2));
            completeQuestForNearby(level, entity, ModQuests.KILL_INFERNAL_DRAGON);

        } else if (bossId.equals("block_factorys_bosses:sandworm")) {
            dropItem(level, entity, new ItemStack(ItemInit.HARD_SPIRE_POUCH.get(), 3));
            completeQuestForNearby(level, entity, ModQuests.KILL_SANDWORM);

        } else if (bossId.equals("block_factorys_bosses:underworld_knight")) {
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.SILVER_COIN.get(), 5));
            completeQuestForNearby(level, entity, ModQuests.KILL_UNDERWORLD_KNIGHT);

        } else if (bossId.equals("block_factorys_bosses:kraken")) {
            dropItem(level, entity, new ItemStack(ItemInit.GOLD_COIN.get(), 10));
            dropItem(level, entity, new ItemStack(ItemInit.HARD_SPIRE_POUCH.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_KRAKEN);

        } else if (bossId.equals("fdbosses:geburah")) {
            dropItem(level, entity, new ItemStack(ItemInit.GRANDMASTERS_GAMBIT.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_QILPOTH_1);

        } else if (bossId.equals("fdbosses:malkuth")) {
            dropItem(level, entity, new ItemStack(ItemInit.SPELLBLADE_SIGNET.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_QILPOTH_2);

        } else if (bossId.equals("block_factorys_bosses:yeti")) {
            // The yeti gives only the pouches and completes no quest.
            dropItem(level, entity, new ItemStack(ItemInit.NORMAL_SPIRE_POUCH.get(),3));

        } else if (bossId.equals("fdbosses:chesed")) {
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.GOLD_COIN.get(), 5));
            completeQuestForNearby(level, entity, ModQuests.KILL_CHESED);
        }
    }

    private static void completeQuestForNearby(Level level, Entity entity, TCRQuestManager.Quest quest) {
        if (quest == null) return;
        // Searches the boss's bounding box grown by 50 blocks on every side, so range depends on
        // the boss's own size and position, not on who dealt the kill.
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, entity.m_20191_().m_82400_(50.0))) {
            // Only players who currently hold the quest and have not finished it are affected.
            // Holders outside the box keep it open, and players without it get nothing.
            if (TCRQuestManager.hasQuest(player, quest) && !quest.isFinished(player)) {
                quest.finish(player, true);
                player.m_213846_(Component.m_237110_("spireofechoes.message.quest_completed",
                        quest.getTitle().getString()).m_130940_(ChatFormatting.GREEN));
            }
        }
    }

    private static void dropItem(Level level, Entity entity, ItemStack stack) {
        if (!stack.m_41619_()) {
            ItemEntity itemEntity = new ItemEntity(level,
                    entity.m_20185_(),
                    entity.m_20186_() + 1.0,
                    entity.m_20189_(),
                    stack);

            // nextFloat lies in [0, 1), so each horizontal speed falls in [-0.1, 0.1) with a fixed
            // upward push of 0.2, which scatters several drops a little.
            itemEntity.m_20334_((level.f_46441_.m_188501_() - 0.5) * 0.2, 0.2, (level.f_46441_.m_188501_() - 0.5) * 0.2);
            // This join also goes through onItemSpawn. The reward items are not epic_mobs cores,
            // so they pass.
            level.m_7967_(itemEntity);
        }
    }
}
