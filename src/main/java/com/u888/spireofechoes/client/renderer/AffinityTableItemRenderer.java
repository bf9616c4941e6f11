package com.u888.spireofechoes.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.u888.spireofechoes.core.init.BlockInit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the affinity table item in hand and in inventories.
 */
public class AffinityTableItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Passes both arguments straight to the base renderer.
     */
    public AffinityTableItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    // The item is drawn as the affinity table block in its default state.
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // The stack and display context are not read, so every stack and every view draws the same
        // table. Light and overlay pass through unchanged.
        Minecraft.m_91087_().m_91289_().m_110912_(BlockInit.AFFINITY_TABLE.get().m_49966_(), poseStack, buffers, packedLight, packedOverlay);
    }
}
