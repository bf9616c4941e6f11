// Stand-in for Epic Fight's built-in meshes (client only): handles named by asset path.
package yesman.epicfight.api.client.model;

import yesman.epicfight.api.asset.AssetAccessor;

public final class Meshes {
    public static final AssetAccessor<String> BIPED = () -> "epicfight:entity/biped";

    private Meshes() {}
}
