// Stand-in for Minecraft's vanilla effects, registered under their minecraft ids.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness", false);
    public static final MobEffect f_19599_ = register("mining_fatigue", false);
    public static final MobEffect REGENERATION = register("regeneration", true);
    public static final MobEffect f_19613_ = register("weakness", false);
    public static final MobEffect f_216964_ = register("darkness", false);

    private static MobEffect register(String name, boolean beneficial) {
        MobEffect effect = new MobEffect(beneficial);
        ForgeRegistries.MOB_EFFECTS.register("minecraft:" + name, effect);
        return effect;
    }
}
