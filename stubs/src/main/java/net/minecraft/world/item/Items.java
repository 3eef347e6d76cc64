// Stand-in for the game's Items: the registered items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = get("air");
    public static final Item BARRIER = get("barrier");
    public static final Item CHEST = get("chest");
    public static final Item CLOCK = get("clock");
    public static final Item COMMAND_BLOCK = get("command_block");
    public static final Item CREEPER_SPAWN_EGG = get("creeper_spawn_egg");
    public static final Item POTION = get("potion");
    public static final Item RED_BED = get("red_bed");
    public static final Item SKELETON_SKULL = get("skeleton_skull");
    public static final Item STONE = get("stone");

    /**
     * Only looks each item up in the registry, whereas the game's Items registers them.
     */
    private static Item get(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }
}
