// Stand-in for Minecraft's block entity render dispatcher (client only).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
