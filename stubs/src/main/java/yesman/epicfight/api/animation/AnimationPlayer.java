// Stand-in for Epic Fight's animation player: the animation an entity is playing.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;

public class AnimationPlayer {
    private volatile StaticAnimation animation;

    /** The playing animation, or null when idle. */
    public StaticAnimation getAnimation() {
        return animation;
    }

    /** Starts an animation (null stops it). */
    public void setPlayAnimation(StaticAnimation animation) {
        this.animation = animation;
    }
}
