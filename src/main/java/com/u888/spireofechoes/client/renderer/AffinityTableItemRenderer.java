package com.u888.spireofechoes.client.renderer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;

/**
 * Draws the affinity table item in hand and in inventories.
 */
public class AffinityTableItemRenderer extends BlockEntityWithoutLevelRenderer {

    public AffinityTableItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }
}
