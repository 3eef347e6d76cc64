// Stand-in for the game's EntityType: a registered kind of entity.
package net.minecraft.world.entity;

public class EntityType<T> {
}
