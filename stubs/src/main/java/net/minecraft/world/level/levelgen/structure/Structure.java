// Stand-in for Minecraft's worldgen Structure; its content lives in other mods' data.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
