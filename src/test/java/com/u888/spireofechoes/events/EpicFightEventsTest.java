/*
 * Loads the mods for the client side into a temporary game folder, then posts each
 * renderer-registration event to the spireofechoes mod bus and checks the renderer registered for
 * it: the entity renderer and the Epic Fight patched renderer for samsara, the mesh item renderer,
 * and the affinity table's custom item renderer.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.u888.spireofechoes.client.renderer.AffinityTableItemRenderer;
import com.u888.spireofechoes.client.renderer.SamsaraBossRenderer;
import com.u888.spireofechoes.client.renderer.SpireMeshItemRenderer;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.ItemInit;

import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.client.renderer.patched.entity.PHumanoidRenderer;

class EpicFightEventsTest {
    @Test
    void clientRegistrationEventsRegisterTheRenderers(@TempDir Path gameDir) {
        // The game folder must be set before loading, so the mods write into the temporary
        // directory.
        FMLPaths.setGameDir(gameDir);
        ModLoader.loadMods(Dist.CLIENT);
        IEventBus modBus = ModLoader.getMod("spireofechoes").getEventBus();
        // One empty context serves every renderer factory below.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();

        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        // The provider registered for samsara is called with the context to build the renderer it
        // returns.
        assertInstanceOf(SamsaraBossRenderer.class, renderers.getRenderers().get(EntityInit.SAMSARA.get()).m_174009_(context));

        PatchedRenderersEvent.Add patched = new PatchedRenderersEvent.Add(context);
        modBus.post(patched);
        // The patched-renderer function is applied to the samsara type itself.
        assertInstanceOf(PHumanoidRenderer.class, patched.entityRenderers.get(EntityInit.SAMSARA.get()).apply(EntityInit.SAMSARA.get()));

        PatchedRenderersEvent.RegisterItemRenderer items = new PatchedRenderersEvent.RegisterItemRenderer();
        modBus.post(items);
        // The mesh item renderer factory is keyed by its resource location and called with an
        // empty JSON object.
        assertInstanceOf(SpireMeshItemRenderer.class, items.itemRenderers.get(new ResourceLocation("spireofechoes", "mesh_item")).apply(new JsonObject()));

        // The check runs inside the callback that initializeClient passes the item's client
        // extensions to.
        ItemInit.AFFINITY_TABLE.get().initializeClient(extensions -> assertInstanceOf(AffinityTableItemRenderer.class, extensions.getCustomRenderer()));
    }
}
