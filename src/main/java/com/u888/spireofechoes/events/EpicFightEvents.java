/*
 * Registers client-only renderers for the SAMSARA entity on the mod event bus: a standard entity
 * renderer, and an Epic Fight patched humanoid renderer built on the biped mesh. It also registers
 * an Epic Fight item renderer under the id "spireofechoes:mesh_item".
 */
package com.u888.spireofechoes.events;

import com.u888.spireofechoes.client.renderer.SamsaraBossRenderer;
import com.u888.spireofechoes.client.renderer.SpireMeshItemRenderer;
import com.u888.spireofechoes.core.init.EntityInit;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.client.renderer.patched.entity.PHumanoidRenderer;

@Mod.EventBusSubscriber(modid = "spireofechoes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class EpicFightEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityInit.SAMSARA.get(), SamsaraBossRenderer::new);
    }

    @SubscribeEvent
    public static void registerItemRenderers(PatchedRenderersEvent.RegisterItemRenderer event) {
        // The resource location is the key under which SpireMeshItemRenderer is registered as an
        // item renderer.
        event.addItemRenderer(new ResourceLocation("spireofechoes", "mesh_item"), SpireMeshItemRenderer::new);
    }

    @SubscribeEvent
    public static void onRenderPatched(PatchedRenderersEvent.Add event) {
        // An empty anonymous subclass of PHumanoidRenderer that uses the stock biped mesh for
        // SAMSARA.
        event.addPatchedEntityRenderer(EntityInit.SAMSARA.get(),
            (entityType) -> new PHumanoidRenderer((AssetAccessor) Meshes.BIPED, event.getContext(), entityType) {
            });
    }
}
