package com.u888.spireofechoes;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config of the mod. It has no entries yet; nothing reads a setting from it.
 */
public class Config {
    /**
     * Entries must be defined on BUILDER above SPEC, since build() takes only what was defined
     * before it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
