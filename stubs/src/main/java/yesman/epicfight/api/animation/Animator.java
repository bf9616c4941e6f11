// Stand-in for Epic Fight's animator: holds the entity's animation player.
package yesman.epicfight.api.animation;

public class Animator {
    private final AnimationPlayer player = new AnimationPlayer();

    public AnimationPlayer getPlayer() {
        return player;
    }
}
