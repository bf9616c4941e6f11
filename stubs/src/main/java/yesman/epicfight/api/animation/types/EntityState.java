// Stand-in for Epic Fight's entity state: what the current action allows.
package yesman.epicfight.api.animation.types;

public record EntityState(boolean guarding) {
}
