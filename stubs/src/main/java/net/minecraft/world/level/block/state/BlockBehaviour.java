// Stand-in for Minecraft's BlockBehaviour and its Properties; nothing here reads hardness or occlusion, so they are not kept.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public static class Properties {
        public static Properties m_284310_() { return new Properties(); }

        public Properties m_60978_(float strength) { return this; }

        public Properties m_60955_() { return this; }
    }
}
