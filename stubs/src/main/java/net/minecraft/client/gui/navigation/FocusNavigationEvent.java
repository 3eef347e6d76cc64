// Stand-in for the game's FocusNavigationEvent: a keyboard focus move.
package net.minecraft.client.gui.navigation;

public interface FocusNavigationEvent {
}
