// Stand-in for the game's AbstractTexture: a loaded texture.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
}
