// Stand-in for Minecraft's chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    GOLD, GREEN, RED, LIGHT_PURPLE, WHITE, RESET
}
