// Stand-in for the game's Item: a registered item, known by identity.
package net.minecraft.world.item;

public class Item {
}
