// Stand-in for Minecraft's ServerPlayer: a logged-in player whose client side is recorded on its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.advancements = server.m_6846_().getPlayerAdvancements(profile.getId());
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public ServerLevel serverLevel() { return m_284548_(); }

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    public void m_143403_(GameType type) { f_8941_.changeGameModeForPlayer(type); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("playerGameType", f_8941_.m_9290_().ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        m_143403_(GameType.values()[tag.m_128451_("playerGameType")]);
    }

    @Override
    protected int getPermissionLevel() { return f_8924_.getProfilePermissions(m_36316_()); }

    @Override
    public void m_213846_(Component message) { f_8906_.m_9829_(new ClientboundSystemChatPacket(message, false)); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    @Override
    public void m_36246_(Stat<?> stat) { stats.increment(stat, 1); }

    public ServerStatsCounter m_8951_() { return stats; }
    public PlayerAdvancements m_8960_() { return advancements; }

    /** Moves the player, across levels if needed, posting the leave, join and changed-dimension events. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        m_146926_(xRot);
        if (target == level) {
            // Only the position changes here; the game also sends the client a position packet.
            m_6034_(x, y, z);
            return;
        }
        ServerLevel from = m_284548_();
        from.removeEntity(this);
        m_6034_(x, y, z);
        // The game also sends the client a respawn packet for the new level, but nothing is sent
        // here.
        target.addDuringTeleport(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
    }
}
