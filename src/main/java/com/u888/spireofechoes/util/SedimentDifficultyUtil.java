/*
 * Maps the difficulty stored in tcrcore's main level save data to a stat multiplier: 0.75 for EASY
 * and 1.35 for HARD, otherwise 1.0, including NORMAL, any other value, a null server or any
 * exception while reading.
 */
package com.u888.spireofechoes.util;

import com.p1nero.tcrcore.save_data.TCRMainLevelSaveData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;

public class SedimentDifficultyUtil {
    private static final double EASY_MULTIPLIER = 0.75D;   // -25%
    private static final double NORMAL_MULTIPLIER = 1.00D; //  ±0%
    private static final double HARD_MULTIPLIER = 1.35D;   // +35%

    public static double getMultiplier(MinecraftServer server) {
        if (server == null) return NORMAL_MULTIPLIER;
        try {
            Difficulty difficulty = TCRMainLevelSaveData.get(server).getDifficulty();
            // A base of 200 health, for example, becomes 150 on EASY and 270 on HARD.
            return switch (difficulty) {
                case EASY -> EASY_MULTIPLIER;
                case NORMAL -> NORMAL_MULTIPLIER;
                case HARD -> HARD_MULTIPLIER;
                default -> NORMAL_MULTIPLIER;
            };
        } catch (Exception e) {
            return NORMAL_MULTIPLIER;
        }
    }
}
