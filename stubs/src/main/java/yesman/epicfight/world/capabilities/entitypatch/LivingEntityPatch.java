// Stand-in for Epic Fight's living entity patch: its animator and guard state.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.EntityState;

public abstract class LivingEntityPatch<T extends LivingEntity> {
    private final Animator animator = new Animator();
    private volatile boolean guarding;

    public Animator getAnimator() {
        return animator;
    }

    public EntityState getEntityState() {
        return new EntityState(guarding);
    }

    /** Set while the guard skill is held up. */
    public void setGuarding(boolean guarding) {
        this.guarding = guarding;
    }
}
