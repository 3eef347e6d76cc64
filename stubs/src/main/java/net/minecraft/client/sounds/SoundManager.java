// Stand-in for the game's SoundManager: plays nothing.
package net.minecraft.client.sounds;

public class SoundManager {
}
