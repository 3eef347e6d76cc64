// Stand-in for the game's ParticleDescription: the textures a particle's JSON file names.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class ParticleDescription {
    private final List<ResourceLocation> textures;

    private ParticleDescription(List<ResourceLocation> textures) {
        this.textures = textures;
    }

    public static ParticleDescription fromJson(JsonObject json) {
        List<ResourceLocation> textures = new ArrayList<>();
        if (json.has("textures")) {
            for (JsonElement texture : json.getAsJsonArray("textures")) {
                // An unparsable id is kept as null; the game's version rejects it.
                textures.add(ResourceLocation.tryParse(texture.getAsString()));
            }
        }
        return new ParticleDescription(textures);
    }

    public List<ResourceLocation> getTextures() {
        return textures;
    }
}
