// Stand-in for Epic Fight's attack animation: its attack phases and their properties.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;

public class AttackAnimation extends StaticAnimation {
    public final Phase[] phases;

    public AttackAnimation(String registryName, Phase... phases) {
        super(registryName);
        this.phases = phases;
    }

    public static class Phase {
        private final Map<AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        public <V> Phase addProperty(AttackPhaseProperty<V> property, V value) {
            properties.put(property, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <V> Optional<V> getProperty(AttackPhaseProperty<V> property) {
            return Optional.ofNullable((V) properties.get(property));
        }
    }
}
