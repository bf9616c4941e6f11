// Stand-in for Forge's MobSpawnEvent: the position check and the finalize step of a spawn.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Cancelable;

public class MobSpawnEvent extends LivingEvent {
    private final ServerLevelAccessor level;
    private final MobSpawnType spawnType;

    /**
     * Unlike Forge, no spawn coordinates are kept and getEntity stays typed as LivingEntity rather
     * than Mob.
     */
    public MobSpawnEvent(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
        super(mob);
        this.level = level;
        this.spawnType = spawnType;
    }

    public ServerLevelAccessor getLevel() { return level; }

    public MobSpawnType getSpawnType() { return spawnType; }

    /** DENY refuses the position, ALLOW forces it, DEFAULT keeps vanilla's checks. */
    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
            super(mob, level, spawnType);
        }
    }

    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
            super(mob, level, spawnType);
        }

        public void setSpawnCancelled(boolean cancel) { spawnCancelled = cancel; }

        public boolean isSpawnCancelled() { return spawnCancelled; }
    }
}
