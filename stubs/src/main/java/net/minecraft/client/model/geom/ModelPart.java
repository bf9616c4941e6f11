// Stand-in for Minecraft's ModelPart (client only).
package net.minecraft.client.model.geom;

public class ModelPart {
}
