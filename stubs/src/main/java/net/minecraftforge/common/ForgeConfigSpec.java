// Stand-in for Forge's ForgeConfigSpec: a config without entries beyond its name.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public String toToml() { return ""; }

    public static class Builder {
        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }
}
