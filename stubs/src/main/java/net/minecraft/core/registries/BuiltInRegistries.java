// Stand-in for the game's BuiltInRegistries: the items, blocks, effects, particles and entities the mod names, and a few more.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        // Only these few ids exist, far fewer than the game registers, so any other id is missing
        // and get gives null for it.
        List<String> blocks = List.of("stone", "oak_planks", "barrier", "chest", "command_block", "red_bed", "skeleton_skull");
        for (String id : List.of("air", "diamond", "clock", "potion")) {
            ITEM.register(id, new Item());
        }
        for (String id : blocks) {
            BLOCK.register(id, new Block(ITEM.register(id, new Item())));
        }
        BLOCK.register("water", new Block(ITEM.get(ResourceLocation.withDefaultNamespace("air"))));
        for (String id : List.of("pig", "creeper", "zombie", "lightning_bolt")) {
            EntityType<?> type = ENTITY_TYPE.register(id, new EntityType<>());
            if (!id.equals("lightning_bolt")) {
                ITEM.register(id + "_spawn_egg", new SpawnEggItem(type));
            }
        }
        for (String id : List.of("speed", "regeneration")) {
            MOB_EFFECT.register(id, new MobEffect());
        }
        for (String id : List.of("flame", "heart", "dust", "block", "entity_effect")) {
            PARTICLE_TYPE.register(id, new ParticleType<>());
        }
    }

    private BuiltInRegistries() {
    }
}
