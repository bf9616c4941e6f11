// Stand-in for Minecraft's NaturalSpawner: one spawn attempt with Forge's position check and finalize events.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

public class NaturalSpawner {
    /** Spawns a mob of the type at the position for the reason; null when a check refused it. */
    public static Mob spawnMob(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos, MobSpawnType reason) {
        Mob mob = type.m_20615_(level);
        if (mob == null) return null;
        mob.m_6034_(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, level, reason);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.DENY) return null;
        MobSpawnEvent.FinalizeSpawn finalize = new MobSpawnEvent.FinalizeSpawn(mob, level, reason);
        if (!MinecraftForge.EVENT_BUS.post(finalize)) mob.m_6518_(level, level.m_6436_(pos), reason, null, null);
        if (finalize.isSpawnCancelled()) return null;
        return level.m_7967_(mob) ? mob : null;
    }
}
