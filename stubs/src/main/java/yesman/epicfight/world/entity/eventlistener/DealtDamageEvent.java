// Stand-in for Epic Fight's event of a player's hit dealing damage to a target.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class DealtDamageEvent {
    private final PlayerPatch<?> playerPatch;
    private final LivingEntity target;
    private final float attackDamage;

    public DealtDamageEvent(PlayerPatch<?> playerPatch, LivingEntity target, float attackDamage) {
        this.playerPatch = playerPatch;
        this.target = target;
        this.attackDamage = attackDamage;
    }

    public PlayerPatch<?> getPlayerPatch() { return playerPatch; }
    public LivingEntity getTarget() { return target; }
    public float getAttackDamage() { return attackDamage; }
}
