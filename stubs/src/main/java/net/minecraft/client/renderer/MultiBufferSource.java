// Stand-in for Minecraft's vertex buffers by render type (client only).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
