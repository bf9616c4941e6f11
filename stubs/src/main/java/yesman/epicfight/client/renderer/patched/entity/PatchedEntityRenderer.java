// Stand-in for Epic Fight's patched entity renderer base (client only, constructed, never run).
package yesman.epicfight.client.renderer.patched.entity;

public abstract class PatchedEntityRenderer {
}
