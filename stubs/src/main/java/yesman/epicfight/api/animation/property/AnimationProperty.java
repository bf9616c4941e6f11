// Stand-in for Epic Fight's animation properties: keys for per-phase attack settings.
package yesman.epicfight.api.animation.property;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public class AnimationProperty<T> {
    public static class AttackPhaseProperty<T> extends AnimationProperty<T> {
        /** Damage type tags the phase's hits carry. */
        public static final AttackPhaseProperty<Set<TagKey<DamageType>>> SOURCE_TAG = new AttackPhaseProperty<>();
    }
}
