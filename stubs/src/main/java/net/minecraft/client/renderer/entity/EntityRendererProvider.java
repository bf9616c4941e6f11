// Stand-in for Minecraft's entity renderer factory (client only).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityModelSet models = new EntityModelSet();

        /**
         * Any layer gives an empty part; Minecraft rejects unknown layers.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) { return models.bakeLayer(layer); }
    }
}
