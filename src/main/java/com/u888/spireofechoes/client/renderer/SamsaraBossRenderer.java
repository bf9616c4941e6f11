/*
 * Renders the Samsara boss with the humanoid mob renderer, using a model baked from the player
 * model layer. It returns one fixed skin texture for every Samsara, whatever the entity's state.
 */
package com.u888.spireofechoes.client.renderer;

import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws Samsara with the player model and its own skin.
 */
public class SamsaraBossRenderer extends HumanoidMobRenderer<SamsaraBossEntity, HumanoidModel<SamsaraBossEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("spireofechoes", "textures/entity/samsara.png");

    public SamsaraBossRenderer(EntityRendererProvider.Context context) {
        // 0.5 is the radius of the shadow drawn under the boss.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(SamsaraBossEntity entity) {
        return TEXTURE;
    }
}
