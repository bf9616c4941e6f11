// Stand-in for Epic Fight's event of a player's hit dealing damage to a target.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class DealtDamageEvent {
    /**
     * The arguments are dropped here; Epic Fight's event keeps them.
     */
    public DealtDamageEvent(PlayerPatch<?> playerPatch, LivingEntity target, float attackDamage) {
    }
}
