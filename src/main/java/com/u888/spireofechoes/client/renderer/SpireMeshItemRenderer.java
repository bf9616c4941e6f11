package com.u888.spireofechoes.client.renderer;

import com.google.gson.JsonElement;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

/**
 * Epic Fight item renderer for the mod's mesh items, built from the item's renderer json.
 */
public class SpireMeshItemRenderer extends RenderItemBase {

    /**
     * Adds nothing to RenderItemBase; the json is passed on unchanged.
     */
    public SpireMeshItemRenderer(JsonElement jsonElement) {
        super(jsonElement);
    }
}
