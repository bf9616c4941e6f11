// Stand-in for Epic Fight's item renderer base (client only), built from its JSON settings.
package yesman.epicfight.client.renderer.patched.item;

import com.google.gson.JsonElement;

public class RenderItemBase {
    protected final JsonElement settings;

    public RenderItemBase(JsonElement settings) {
        this.settings = settings;
    }
}
