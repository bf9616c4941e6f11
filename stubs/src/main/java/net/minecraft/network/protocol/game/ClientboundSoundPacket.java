// Stand-in for Minecraft's sound packet.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

public record ClientboundSoundPacket(SoundEvent sound, BlockPos pos, float volume, float pitch) implements Packet<Object> {
}
