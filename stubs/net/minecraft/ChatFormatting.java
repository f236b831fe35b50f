// Stand-in for Minecraft's ChatFormatting (the real class comes with the host): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GRAY, GREEN, RED, YELLOW
}
