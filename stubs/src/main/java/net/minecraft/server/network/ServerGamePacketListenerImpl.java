// Stand-in for Minecraft's play connection: records what is sent to the player's client.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Object> sent = new CopyOnWriteArrayList<>();

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
