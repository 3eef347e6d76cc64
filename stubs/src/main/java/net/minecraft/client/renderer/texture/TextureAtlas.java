// Stand-in for the game's TextureAtlas: hands out a sprite named after each texture id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return new TextureAtlasSprite(name);
    }
}
