/*
 * Drives the entry editor opened by right-clicking a chat button: typing in rows, adding a row
 * with the plus, setting row delays and the run count, and closing with Done, Cancel, Escape or
 * Delete. It checks what the entry stores and what its chat button then shows, that unsaved text
 * survives a rebuild, a resize and a visit to the icon selector, that number fields keep only
 * digits within int range, and where command completion is drawn.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * At 427x240 the editor's rows start at y 42 and 70; "+" is at 33,113, Total runs at 33,152,
 * Repeat delay at 217,152, Done, Cancel and Delete at y 208.
 */
class EditorTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world editor");
    }

    @Test
    void rightClickEditsTheEntryAndDoneSavesWhatTheChatButtonThenShows() {
        CommandProfile profile = Game.profile("Job", "/say a");

        // Typing " b" after "/say a" gives "/say a b"; the added row gets "/say c", its delay
        // field at 330,80 is cleared and set to 7, and the Total runs field at 100,160 is set to
        // 2.
        String output = Game.play("chat", "click 410 210 right", "click 100 52", "type  b",
                "click 40 120", "click 100 80", "type /say c", "click 330 80", "key backspace", "type 7",
                "click 100 160", "key backspace", "type 2", "click 50 215", "screen");

        CommandEntry entry = profile.commands().get(0);
        assertEquals(List.of("/say a b", "/say c"), entry.allCommands());
        assertEquals(List.of(0, 7), entry.allTicks());
        assertEquals(2, entry.getRepeatCount());
        assertTrue(output.contains("tooltip \"/say a b | /say c |"));
    }

    @Test
    void cancelDropsEscSavesDeleteRemovesAndAllBlankRowsRemoveTheEntry() {
        CommandProfile profile = Game.profile("Close", "/a", "/b");
        CommandEntry first = profile.commands().get(0);

        // Cancel at 200,215 drops the typed x, while Escape below keeps it as Done would.
        Game.play("chat", "click 410 210 right", "click 100 52", "type x", "click 200 215");
        assertEquals(List.of("/a"), first.allCommands());
        Game.play("chat", "click 410 210 right", "click 100 52", "type x", "key escape");
        assertEquals(List.of("/ax"), first.allCommands());
        // Clearing the only row of the second entry, at 403,182, leaves it all blank, so Done
        // removes that entry; Delete at 320,215 then removes the first.
        Game.play("chat", "click 410 188 right", "click 100 52", "key backspace", "key backspace", "click 50 215");
        assertEquals(List.of(first), profile.commands());
        Game.play("chat", "click 410 210 right", "click 320 215");
        assertEquals(List.of(), profile.commands());
    }

    @Test
    void typedRowsSurviveRebuildsResizesAndTheIconSelector() {
        Game.profile("Drafts", "/a");

        // At 400 wide the panel starts at x 20: rows at 42, ticks at 300, the icon button at 360.
        String output = Game.play("chat", "click 410 210 right", "click 100 52", "type x", "click 330 52", "type 5",
                "click 40 120", "size 400 240", "click 366 50", "key escape", "screen", "size 427 240");

        assertTrue(output.contains("EditBox 42,42 250x20 \"/ax\""));
        assertTrue(output.contains("EditBox 300,42 52x20 \"5\""));
        assertTrue(output.contains("EditBox 42,70 250x20 \"hint:/command\""));
    }

    @Test
    void delayAndRunFieldsTakeOnlyDigitsUpToTheLargestInt() {
        CommandProfile profile = Game.profile("Ticks", "/a");

        // The delay field ignores the x in 4x2, so it holds 42; in the repeat delay field the last
        // digit of 2147483648 is refused because 214748364 * 10 + 8 exceeds 2147483647, and a run
        // count of 0 is saved as 1.
        Game.play("chat", "click 410 210 right", "click 330 52", "key backspace", "type 4x2",
                "click 300 160", "key backspace", "type 2147483648",
                "click 100 160", "key backspace", "type 0", "click 50 215");

        CommandEntry entry = profile.commands().get(0);
        assertEquals(List.of(42), entry.allTicks());
        assertEquals(214748364, entry.getRepeatDelayTicks());
        assertEquals(1, entry.getRepeatCount());
    }

    @Test
    void completionOfTheFocusedRowIsPlacedBesideItAndTabAppliesIt() {
        Game.profile("Complete", "/a");

        // Row 0 lies in the list's upper half, so its list goes below it: y 42 + 20 + 2.
        String output = Game.play("chat", "click 410 210 right", "click 100 52", "key backspace", "key backspace",
                "type /qcommand pro", "screen", "key tab", "screen", "click 200 215");

        String[] screens = output.split("screen: ");
        assertTrue(screens[1].contains("text 116,66 #FFFF00 \"profile\""));
        assertTrue(screens[2].contains("EditBox 55,42 250x20 \"/qcommand profile\" focused"));
    }
}
