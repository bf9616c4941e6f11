package com.u888.spireofechoes.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An artifact worn in a curio slot. Its effects are applied by ArtifactEventHandler.
 */
public class SpireArtifactItem extends Item {

    public SpireArtifactItem(Properties properties) {
        super(properties);
    }

    /**
     * The attribute Epic Fight registers as epicfight:name, or null when it is not registered.
     */
    public static Attribute getEpicFightAttribute(String name) {
        // The registry is looked up on every call, so callers must handle a null result each time.
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("epicfight", name));
    }
}
