// Stand-in for Epic Fight's player patch: the player's stamina and the listener its skills hook.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    /**
     * Max stamina is fixed here; Epic Fight reads it from an attribute.
     */
    private static final float MAX_STAMINA = 15.0F;
    private volatile float stamina = MAX_STAMINA;
    private final PlayerEventListener eventListener = new PlayerEventListener();

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public float getMaxStamina() {
        return MAX_STAMINA;
    }

    public float getStamina() {
        return stamina;
    }

    /** Clamped to 0..max, as Epic Fight does. */
    public void setStamina(float value) {
        stamina = Math.max(0.0F, Math.min(value, getMaxStamina()));
    }
}
