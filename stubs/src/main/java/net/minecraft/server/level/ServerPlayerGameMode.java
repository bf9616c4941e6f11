// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and block breaking and placing.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType m_9290_() { return gameType; }

    public boolean changeGameModeForPlayer(GameType type) {
        boolean changed = type != gameType;
        gameType = type;
        return changed;
    }

    /** Breaks the block unless Forge's BreakEvent is cancelled. */
    public boolean m_9280_(BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_9236_(), pos, state, player))) return false;
        // No drops or tool checks here, unlike Minecraft's destroyBlock.
        return player.m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Places the block unless Forge's EntityPlaceEvent is cancelled. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, state, player))) return false;
        return player.m_9236_().m_7731_(pos, state, 3);
    }
}
