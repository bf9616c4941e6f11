// Stand-in for Epic Fight's base animation: an animation known by its registry name.
package yesman.epicfight.api.animation.types;

public class StaticAnimation {
    private final String registryName;

    public StaticAnimation(String registryName) {
        this.registryName = registryName;
    }

    @Override
    public String toString() {
        return registryName;
    }
}
