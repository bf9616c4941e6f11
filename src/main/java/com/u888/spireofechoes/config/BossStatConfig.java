package com.u888.spireofechoes.config;

import java.util.Map;

/**
 * Base stats of the sediment bosses, keyed by entity type id. The scaling handlers multiply these
 * by player count and difficulty when a boss spawns; the respawn handler only brings back bosses
 * listed here.
 */
public class BossStatConfig {
    /**
     * Values go to the boss's attributes unchecked. For example, 400.0 health is 200 hearts before
     * scaling.
     */
    public final double maxHealth;
    public final double attackDamage;
    public final double armor;

    /**
     * Instances live in BOSS_STATS, built with Map.ofEntries. That map cannot change at run time,
     * and a repeated id fails when the class loads.
     */
    public BossStatConfig(double maxHealth, double attackDamage, double armor) {
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.armor = armor;
    }

    // One entry per id in SedimentBossRewardHandler.SEDIMENT_BOSS_IDS.
    public static final Map<String, BossStatConfig> BOSS_STATS = Map.ofEntries(
            // Epic Mobs arena bosses
            Map.entry("epic_mobs:frost_knight", new BossStatConfig(400.0D, 14.0D, 10.0D)),
            Map.entry("epic_mobs:bronzer", new BossStatConfig(450.0D, 16.0D, 14.0D)),
            Map.entry("epic_mobs:phoenix_fight", new BossStatConfig(380.0D, 15.0D, 6.0D)),
            Map.entry("epic_mobs:infernal_fight", new BossStatConfig(420.0D, 16.0D, 8.0D)),
            // Block Factory's bosses
            Map.entry("block_factorys_bosses:yeti", new BossStatConfig(350.0D, 14.0D, 6.0D)),
            Map.entry("block_factorys_bosses:sandworm", new BossStatConfig(550.0D, 18.0D, 8.0D)),
            Map.entry("block_factorys_bosses:kraken", new BossStatConfig(600.0D, 18.0D, 10.0D)),
            Map.entry("block_factorys_bosses:dragon", new BossStatConfig(600.0D, 20.0D, 10.0D)),
            Map.entry("block_factorys_bosses:underworld_knight", new BossStatConfig(650.0D, 20.0D, 16.0D)),
            Map.entry("block_factorys_bosses:infernal_dragon", new BossStatConfig(700.0D, 22.0D, 12.0D)),
            // Qliphoth bosses
            Map.entry("fdbosses:geburah", new BossStatConfig(800.0D, 24.0D, 14.0D)),
            Map.entry("fdbosses:malkuth", new BossStatConfig(800.0D, 22.0D, 16.0D)),
            Map.entry("fdbosses:chesed", new BossStatConfig(900.0D, 24.0D, 16.0D))
    );
}
