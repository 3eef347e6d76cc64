// Stand-in for the game's Block: a registered block and its item form (air when it has none).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;

public class Block {
    private final Item item;

    public Block(Item item) {
        this.item = item;
    }

    public Item asItem() {
        return item;
    }
}
