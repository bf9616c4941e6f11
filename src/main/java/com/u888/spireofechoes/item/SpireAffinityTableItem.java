/*
 * Supplies a block item with a client extension whose custom renderer is an
 * AffinityTableItemRenderer, created on first request and then reused.
 */
package com.u888.spireofechoes.item;

import java.util.function.Consumer;

import com.u888.spireofechoes.client.renderer.AffinityTableItemRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class SpireAffinityTableItem extends BlockItem {

    public SpireAffinityTableItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built the first time it is asked for rather than in
                // initializeClient, so the Minecraft object and the two values passed to the
                // renderer are read only then; every later call returns the same cached instance.
                if (renderer == null) {
                    Minecraft mc = Minecraft.m_91087_();
                    renderer = new AffinityTableItemRenderer(
                            mc.m_167982_(),
                            mc.m_167973_()
                    );
                }
                return renderer;
            }
        });
    }
}
