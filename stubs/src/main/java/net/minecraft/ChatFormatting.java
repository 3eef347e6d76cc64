// Stand-in for the game's ChatFormatting: the one colour the mod names.
package net.minecraft;

public enum ChatFormatting {
    GOLD
}
