// Stand-in for Minecraft's vanilla effects, registered under their minecraft ids.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only five of Minecraft's effects.
 */
public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness");
    public static final MobEffect f_19599_ = register("mining_fatigue");
    public static final MobEffect REGENERATION = register("regeneration");
    public static final MobEffect f_19613_ = register("weakness");
    public static final MobEffect f_216964_ = register("darkness");

    private static MobEffect register(String name) {
        MobEffect effect = new MobEffect();
        ForgeRegistries.MOB_EFFECTS.register("minecraft:" + name, effect);
        return effect;
    }
}
