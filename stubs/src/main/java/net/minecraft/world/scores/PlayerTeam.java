// Stand-in for Minecraft's PlayerTeam.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String m_5758_() { return name; }
    /**
     * Unlike Minecraft's, this notifies no scoreboard of the change.
     */
    public void m_83351_(ChatFormatting color) { this.color = color; }
    public ChatFormatting m_7414_() { return color; }
}
