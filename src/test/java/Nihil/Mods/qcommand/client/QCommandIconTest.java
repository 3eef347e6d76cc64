/*
 * Checks how an entry's icon is chosen: a stored icon key wins when it names a drawable item,
 * effect or particle, and otherwise the first command picks one from its name and arguments, with
 * a command block as the last resort.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class QCommandIconTest {
    /**
     * Renders the icon at 0,0 into a GuiGraphics that records each draw as text, and joins those
     * records.
     */
    private static String drawn(QCommandIcon icon) {
        GuiGraphics graphics = new GuiGraphics();
        icon.render(graphics, 0, 0);
        return String.join("; ", graphics.drawn());
    }

    /**
     * An entity without a spawn egg gets the creeper egg, components and block states are ignored,
     * an unknown item gives a chest, an unknown effect a potion, an unknown block stone and a
     * block with no item a barrier; the command name matches ignoring case.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "/summon pig ~ ~ ~                 | item 0,0 minecraft:pig_spawn_egg",
        "/summon lightning_bolt            | item 0,0 minecraft:creeper_spawn_egg",
        "/give @s minecraft:stone{count:2} | item 0,0 minecraft:stone",
        "/give @s nothing                  | item 0,0 minecraft:chest",
        "/effect give @s speed 10          | sprite 0,0 minecraft:speed",
        "/effect give @s nothing           | item 0,0 minecraft:potion",
        "/TIME set day                     | item 0,0 minecraft:clock",
        "/spawnpoint                       | item 0,0 minecraft:red_bed",
        "/kill @e                          | item 0,0 minecraft:skeleton_skull",
        "/setblock 1 2 3 oak_planks[axis=y]| item 0,0 minecraft:oak_planks",
        "/setblock 1 2 3 nothing           | item 0,0 minecraft:stone",
        "/setblock 1 2 3 water             | item 0,0 minecraft:barrier",
        "/particle block stone             | item 0,0 minecraft:stone",
        "/particle minecraft:flame ~ ~ ~   | sprite 0,0 minecraft:flame",
        "/particle dust 1 0.5 0 1          | sprite 0,0 minecraft:dust tint #FF7F00",
        "/particle entity_effect 2 -1 0.5  | square 3,3 #FF007F",
        "/particle smoke                   | square 3,3 #555555",
        "/particle dust red green blue     | sprite 0,0 minecraft:dust",
        "/particle                         | square 3,3 #68C7FF",
        "/say hi                           | item 0,0 minecraft:command_block",
        "''                                | item 0,0 minecraft:command_block"})
    void anEntryWithoutAChosenIconGetsOneFromItsFirstCommand(String command, String expected) {
        // Dust colors 1, 0.5 and 0 map to FF, 7F and 00, and entity_effect's 2 and -1 are held to
        // FF and 00; colors that do not parse leave the dust sprite untinted.
        assertEquals(expected, drawn(QCommandIcon.resolve(new CommandEntry(command))));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "item:diamond           | item 0,0 minecraft:diamond",
        "minecraft:clock        | item 0,0 minecraft:clock",
        "effect:minecraft:speed | sprite 0,0 minecraft:speed",
        "particle:dust          | sprite 0,0 minecraft:dust"})
    void aChosenIconKeyWinsOverTheCommand(String key, String expected) {
        // Keys are item:, effect: or particle: followed by an id, or a bare id taken as an item;
        // an id without a namespace gets minecraft:.
        CommandEntry entry = new CommandEntry("/time set day");
        entry.iconItem = key;
        assertEquals(expected, drawn(QCommandIcon.resolve(entry)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"item:nothing", "air", "effect:nothing", "particle:nothing", "Not An Id", " "})
    void anUnknownOrTexturelessKeyIsNoIcon(String key) {
        // fromKey gives null for an unknown id, for air, for text that is no id and for a blank
        // key, and resolve then falls back to the command's clock.
        assertNull(QCommandIcon.fromKey(key));
        CommandEntry entry = new CommandEntry("/time set day");
        entry.iconItem = key;
        assertEquals("item 0,0 minecraft:clock", drawn(QCommandIcon.resolve(entry)));
    }
}
