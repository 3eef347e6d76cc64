// Stand-in for the game's MobEffectTextureManager: a sprite named after the effect's id.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        return new TextureAtlasSprite(BuiltInRegistries.MOB_EFFECT.getKey(effect.value()));
    }
}
