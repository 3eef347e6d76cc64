// Stand-in for the game's ComponentPath: a path to the widget that keyboard navigation focuses.
package net.minecraft.client.gui;

public interface ComponentPath {
}
