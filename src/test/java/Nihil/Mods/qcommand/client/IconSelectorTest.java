/*
 * Exercises the icon selector opened from the editor's icon button: picking an icon that the
 * editor and the chat button then draw, clearing it with Automatic, searching by name or by a kind
 * prefix, scrolling rows with the wheel and clicking between cells.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The editor's icon button is at 373,42 and the selector's "Automatic" at 329,28 (at 427x240).
 */
class IconSelectorTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world icons");
    }

    @Test
    void theIconButtonPicksAnIconThatTheEditorAndChatShowAndAutomaticClearsIt() {
        CommandProfile profile = Game.profile("Pick", "/time set day");

        // Before the pick, /time set day shows the clock chosen from its command; typing diamond
        // and clicking the first cell at 20,65 stores the key item:minecraft:diamond.
        String[] screens = Game.play("chat", "screen", "click 410 210 right", "click 380 50", "type diamond",
                "click 20 65", "screen", "click 50 215", "screen").split("screen: ");

        assertTrue(screens[1].contains("item 405,206 minecraft:clock"));
        assertTrue(screens[2].contains("item 375,44 minecraft:diamond"));
        assertTrue(screens[3].contains("item 405,206 minecraft:diamond"));
        assertEquals("item:minecraft:diamond", profile.commands().get(0).iconItem);

        // Automatic stores an empty key, so the icon again comes from the command.
        Game.play("click 410 210 right", "click 380 50", "click 360 35", "click 50 215");
        assertEquals("", profile.commands().get(0).iconItem);
    }

    @Test
    void theSearchMatchesNamesAndKindsTheWheelScrollsRowsAndAGapPicksNothing() {
        Game.profile("Select", "/a");

        // At 100x100 one row of three cells shows, from x 16, 24 apart.
        String[] screens = Game.play("chat", "click 410 210 right", "click 380 50", "type effect:", "screen",
                "key escape", "click 380 50", "size 100 100", "scroll 50 70 -1", "scroll 50 70 -1", "scroll 50 70 1",
                "click 38 65", "screen", "key escape", "size 427 240").split("screen: ");

        assertTrue(screens[1].contains("sprite 13,60 minecraft:regeneration"));
        assertTrue(screens[1].contains("sprite 37,60 minecraft:speed"));
        assertFalse(screens[1].contains("item "));
        // The click at x 38 lands in the gap before the cell at 40, so the selector stays open.
        assertTrue(screens[2].startsWith("Select Icon"));
        assertTrue(screens[2].contains("item 18,60 minecraft:command_block"));
    }
}
