// Stand-in for Epic Fight's client renderer registration events; they record what is registered.
package yesman.epicfight.api.client.forgeevent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public abstract class PatchedRenderersEvent extends Event {

    public static class RegisterItemRenderer extends PatchedRenderersEvent {
        public final Map<ResourceLocation, Function<JsonElement, RenderItemBase>> itemRenderers = new LinkedHashMap<>();

        public void addItemRenderer(ResourceLocation id, Function<JsonElement, RenderItemBase> factory) {
            itemRenderers.put(id, factory);
        }
    }

    public static class Add extends PatchedRenderersEvent {
        public final Map<EntityType<?>, Function<EntityType<?>, PatchedEntityRenderer>> entityRenderers = new LinkedHashMap<>();
        private final EntityRendererProvider.Context context;

        public Add(EntityRendererProvider.Context context) {
            this.context = context;
        }

        public void addPatchedEntityRenderer(EntityType<?> type, Function<EntityType<?>, PatchedEntityRenderer> factory) {
            entityRenderers.put(type, factory);
        }

        public EntityRendererProvider.Context getContext() {
            return context;
        }
    }
}
