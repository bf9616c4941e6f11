// Stand-in for Epic Fight's capability access: the patch Epic Fight attaches to an entity.
package yesman.epicfight.world.capabilities;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class EpicFightCapabilities {
    // One patch per entity, made on first request; it goes away with the entity.
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = Collections.synchronizedMap(new WeakHashMap<>());

    private EpicFightCapabilities() {}

    /** The entity's patch if it has one of the asked type, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) return null;
        LivingEntityPatch<?> patch = PATCHES.computeIfAbsent(entity, EpicFightCapabilities::createPatch);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    private static LivingEntityPatch<?> createPatch(Entity entity) {
        if (entity instanceof Player) return new PlayerPatch<>();
        if (entity instanceof Mob) return new MobPatch<>();
        return null;
    }
}
