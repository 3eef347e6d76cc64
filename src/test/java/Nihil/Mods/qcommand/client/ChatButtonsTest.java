/*
 * Checks the buttons the chat screen draws for the active profile: one per entry, then a plus and
 * a profile button, stacked in columns from the bottom right corner. It also covers the plus
 * storing typed chat text or opening the editor, the toggle and show commands hiding and restoring
 * the buttons, and the left-margin clamp on a narrow window. One game started in start() serves
 * every test in the class, so each test makes and activates its own profile.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChatButtonsTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world buttons");
    }

    @Test
    void chatShowsAButtonPerEntryThenPlusAndProfilesAndHidesThemOnCommand() {
        // At 427x240 a column holds (240 - 40) / 22 + 1 = 10 slots, rising 22 px from y 204 to 6,
        // so entries 11 and 12, then the plus and profile buttons, fill a second column at x 403 -
        // 22 = 381.
        Game.profile("Twelve", "/say 1", "/say 2", "/say 3", "/say 4", "/say 5", "/say 6",
                "/say 7", "/say 8", "/say 9", "/say 10", "/say 11", "/qcommand toggle");

        String shown = Game.play("chat", "screen");
        assertTrue(shown.contains("QCommandButton 403,204 20x20 \"QCommand\" tooltip \"/say 1 |"));
        assertTrue(shown.contains("QCommandButton 403,6 20x20 \"QCommand\" tooltip \"/say 10 |"));
        assertTrue(shown.contains("QCommandButton 381,182 20x20 \"QCommand\" tooltip \"/qcommand toggle |"));
        assertTrue(shown.contains("QCommandAddButton 381,160"));
        assertTrue(shown.contains("QCommandProfileButton 381,138"));

        // The last entry runs on the client and hides the buttons while chat stays open with its text.
        String hidden = Game.play("type kept", "click 390 190", "tick", "screen");
        // The click at 390,190 falls inside the 20x20 button at 381,182, which holds the twelfth
        // entry.
        assertTrue(hidden.contains("[chat] QCommand chat buttons hidden."));
        assertTrue(hidden.contains("EditBox 4,228 423x12 \"kept\""));
        assertFalse(hidden.contains("QCommand\" tooltip"));

        assertTrue(Game.play("chat /qcommand show", "key enter").contains("[chat] QCommand chat buttons shown."));
        assertTrue(Game.play("chat", "screen").contains("QCommandButton 403,204"));
    }

    @Test
    void plusStoresTheTypedTextOrOpensTheEditorOnABlankEntry() {
        CommandProfile profile = Game.profile("Plus");

        // With an empty profile the plus takes the first slot at 403,204, so this click stores the
        // typed chat text as an entry.
        String added = Game.play("chat /time set day", "click 410 210", "screen");
        assertEquals(List.of("/time set day"), profile.commands().get(0).allCommands());
        assertTrue(added.contains("QCommandButton 403,204 20x20 \"QCommand\" tooltip \"/time set day |"));
        assertTrue(added.contains("item 405,206 minecraft:clock"));

        // Once the entry holds slot 0 the plus moves up to 403,182; clicking it with an empty chat
        // line opens the editor instead, and the entry count stays 1.
        String editor = Game.play("key escape", "chat", "click 410 188", "screen");
        assertTrue(editor.contains("screen: QCommand Settings"));
        assertTrue(editor.contains("EditBox 55,42 250x20 \"hint:/command\" focused"));
        assertEquals(1, profile.commands().size());
    }

    @Test
    void columnsThatDoNotFitStopAtTheLeftMargin() {
        Game.profile("Narrow", "/say 1", "/say 2");

        String narrow = Game.play("size 50 60", "chat", "screen", "key escape", "size 427 240");

        // (60 - 16 - 20 - 4) / 22 + 1 = 1 slot a column: x = 50 - 24 - 22 * column, at least 4.
        assertTrue(narrow.contains("QCommandButton 26,24"));
        assertTrue(narrow.contains("QCommandButton 4,24"));
        assertTrue(narrow.contains("QCommandAddButton 4,24"));
        assertTrue(narrow.contains("QCommandProfileButton 4,24"));
    }
}
