// Stand-in for the game's NarrationElementOutput: what the narrator reads of a widget.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
