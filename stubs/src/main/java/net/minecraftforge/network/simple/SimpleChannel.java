// Stand-in for Forge's SimpleChannel: a message sent to players is recorded on their connections.
package net.minecraftforge.network.simple;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public SimpleChannel(ResourceLocation name) {
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Messages are only recorded.
        target.players().get().forEach(p -> p.f_8906_.sent.add(message));
    }
}
