// Stand-in for the game's TextureManager: the particle atlas, and a plain texture for any other id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final TextureAtlas particles = new TextureAtlas();

    public AbstractTexture getTexture(ResourceLocation location) {
        return location.equals(TextureAtlas.LOCATION_PARTICLES) ? particles : new AbstractTexture();
    }
}
