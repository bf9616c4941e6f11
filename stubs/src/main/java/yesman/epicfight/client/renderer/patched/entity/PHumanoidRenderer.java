// Stand-in for Epic Fight's humanoid renderer (client only, constructed, never run).
package yesman.epicfight.client.renderer.patched.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import yesman.epicfight.api.asset.AssetAccessor;

public class PHumanoidRenderer extends PatchedEntityRenderer {
    protected final AssetAccessor<?> mesh;
    protected final EntityType<?> entityType;

    public PHumanoidRenderer(AssetAccessor<?> mesh, EntityRendererProvider.Context context, EntityType<?> entityType) {
        // Drops the context, which Epic Fight uses to build layers.
        this.mesh = mesh;
        this.entityType = entityType;
    }
}
