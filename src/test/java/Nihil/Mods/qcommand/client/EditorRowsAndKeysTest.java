/*
 * Drives the command editor through its row list and keybind button: rows reorder by their grip or
 * by Alt with the arrow keys, a row left blank is dropped on Done together with its delay, and the
 * keybind button records a key with modifiers or a modifier alone. Conflicts with other entries
 * and with the game's own controls are read from the printed screens.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The editor's rows start at y 42, 28 apart, with their grip at x 33 to 47; the keybind button is
 * at 33,180 and Clear at 345,180 (at 427x240).
 */
class EditorRowsAndKeysTest {
    /**
     * Captures the label of each 20 px high keybind button, one per printed screen.
     */
    private static final Pattern KEYBIND = Pattern.compile("x20 \"Keybind: ([^\"]*)\"");

    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world rows");
    }

    private static List<String> keybinds(String output) {
        return KEYBIND.matcher(output).results().map(match -> match.group(1)).toList();
    }

    @Test
    void rowsMoveByGripOrAltArrowsWithinTheListAndBlankRowsDropWithTheirDelays() {
        CommandProfile profile = Game.profile("Rows");
        QCommandStorage.add(profile.id(), Game.entry(List.of("/a", "/b", "/c"), List.of(1, 2, 3), 1, 0));

        // At 427x300 all three rows fit; the button is at 403,264 and Done at y 268.
        Game.play("size 427 300", "chat", "click 410 270 right",
                "mousedown 38 50", "drag 38 75", "mouseup 38 75",
                "mousedown 38 50", "drag 5 100", "mouseup 5 100",
                "click 100 52", "key up alt",
                "click 100 108", "key down alt",
                "click 100 80", "key backspace", "key backspace",
                "click 50 275", "size 427 240");

        // The row holding "/a" was emptied by the two backspaces, so it leaves with its delay of 1
        // and only /b and /c keep their delays 2 and 3.
        CommandEntry entry = profile.commands().get(0);
        assertEquals(List.of("/b", "/c"), entry.allCommands());
        assertEquals(List.of(2, 3), entry.allTicks());
    }

    @Test
    void theKeybindTakesAModifierWithAKeyOrAModifierAloneAndEscBackspaceAndClearWork() {
        CommandProfile profile = Game.profile("Keys", "/a");

        // Each click at 100,190 hits the keybind button at 33,180 and makes it wait for a key;
        // Escape keeps the earlier binding, Backspace clears it, Clear at 360,190 resets Alt+J to
        // None, and Done at 50,215 saves the last F9 with Shift.
        String output = Game.play("chat", "click 410 210 right",
                "click 100 190", "key k ctrl", "screen",
                "click 100 190", "key escape", "screen",
                "click 100 190", "key left.shift", "screen",
                "click 100 190", "key backspace", "screen",
                "click 100 190", "key j alt", "click 360 190", "screen",
                "click 100 190", "key f9 shift", "click 50 215");

        assertEquals(List.of("Ctrl+K [!]", "Ctrl+K [!]", "Left Shift [!]", "None", "None"), keybinds(output));
        CommandEntry entry = profile.commands().get(0);
        assertEquals("key.keyboard.f9", entry.keyName);
        // Shift is stored as modifier bit 1, while the next test binds Ctrl with the value 2.
        assertEquals(1, entry.getKeyModifiers());
    }

    @Test
    void conflictsWithOtherEntriesAndTheGamesControlsAreListed() {
        CommandProfile profile = Game.profile("Conflicts", "/a", "/b");
        profile.commands().get(1).keyName = "key.keyboard.k";
        profile.commands().get(1).keyModifiers = 2;

        String[] screens = Game.play("chat", "click 410 210 right", "click 100 190", "key k ctrl", "screen",
                "click 100 190", "key e", "screen", "click 100 190", "key f", "screen").split("screen: ");

        assertTrue(screens[1].contains("| Conflicts: | - QCommand button 2: /b | - Control: Sprint |"));
        assertTrue(screens[2].contains("| Conflicts: | - Control: Open/Close Inventory |"));
        assertEquals(List.of("F"), keybinds(screens[3]));
        assertFalse(screens[3].contains("Conflicts"));
    }
}
