// Stand-in for Forge's AttackEntityEvent: cancelling stops the player's attack.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class AttackEntityEvent extends PlayerEvent {
    /**
     * The target is ignored; Forge exposes it through getTarget.
     */
    public AttackEntityEvent(Player player, Entity target) {
        super(player);
    }
}
