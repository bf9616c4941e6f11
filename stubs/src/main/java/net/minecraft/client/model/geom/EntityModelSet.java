// Stand-in for Minecraft's baked entity model layers (client only).
package net.minecraft.client.model.geom;

public class EntityModelSet {
    /**
     * Any layer gives an empty part; Minecraft throws for unknown ones.
     */
    public ModelPart bakeLayer(ModelLayerLocation layer) { return new ModelPart(); }
}
