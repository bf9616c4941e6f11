// Stand-in for Mojang's transform stack used while rendering (client only); it only constructs.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
