/*
 * Plays whole scenes in the running game. Each test adds a profile holding one entry, scripts chat
 * clicks, key presses and ticks through Game.play, and keeps the server's lines from the output
 * with Game.server. The game is started once and joined to a server for the whole class, so the
 * tick count keeps growing, and expected ticks are taken relative to a count read just before each
 * scene.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RunEntryTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join server example.org");
    }

    private static void profileWith(CommandEntry entry) {
        // The nanoTime suffix gives each profile a new name, since the store refuses repeated
        // names.
        QCommandStorage.add(Game.profile("Entry " + System.nanoTime()).id(), entry);
    }

    @Test
    void aClickSendsTheCommandsInOrderWithTheirDelaysForEveryRun() {
        // /say a goes at once and hello, sent as chat, 2 ticks later. The second run starts 3
        // ticks after that, at start+5, with hello at start+7.
        profileWith(Game.entry(List.of("/say a", "hello"), List.of(0, 2), 2, 3));
        int start = Minecraft.getInstance().getTickCount();

        List<String> sent = Game.server(Game.play("chat", "click 410 210", "tick 8"));

        assertEquals(List.of(
                "[server] tick " + start + ": /say a",
                "[server] tick " + (start + 2) + ": <chat> hello",
                "[server] tick " + (start + 5) + ": /say a",
                "[server] tick " + (start + 7) + ": <chat> hello"), sent);
    }

    /**
     * The ticks, counted from the press, at which commands reached the server.
     */
    private static List<Integer> heldFor(int ticks) {
        int start = Minecraft.getInstance().getTickCount();
        String output = Game.play("chat", "mousedown 410 210", "tick " + ticks, "mouseup 410 210", "tick 12", "key escape");
        // Splitting "[server] tick 123: /a" on spaces and colons leaves the tick count at index 2.
        return Game.server(output).stream().map(line -> Integer.parseInt(line.split("[ :]")[2]) - start).toList();
    }

    @Test
    void holdingRepeatsAfterEightTicksThenEveryFourButNeverOverARunStillGoing() {
        profileWith(Game.entry(List.of("/a"), List.of(0), 1, 0));
        // There is one send on the press, the first repeat 8 ticks in, then one every 4 ticks
        // while the button is held.
        assertEquals(List.of(0, 8, 12, 16), heldFor(16));

        // The repeat due at 12 waits for /b of the run started at 8, sent at 14.
        profileWith(Game.entry(List.of("/a", "/b"), List.of(0, 6), 1, 0));
        // Runs start at 0 and 8, each with its /b 6 ticks later, so the delayed run starts at 14
        // and its /b goes at 20.
        assertEquals(List.of(0, 6, 8, 14, 14, 20), heldFor(16));
    }

    @Test
    void releasingClosingChatOrHidingTheButtonsStopsTheRepeat() {
        profileWith(Game.entry(List.of("/a"), List.of(0), 1, 0));

        // Each of these scenes expects only the send from the press itself.
        assertEquals(1, Game.server(Game.play("chat", "mousedown 410 210", "mouseup 410 210", "tick 20")).size());
        assertEquals(1, Game.server(Game.play("chat", "mousedown 410 210", "key escape", "tick 20")).size());
        String hiding = Game.play("chat", "mousedown 410 210");
        QCommandStorage.setButtonsVisible(false);
        // The first scene's output is joined to the later ticks, so all sends are counted
        // together.
        assertEquals(1, Game.server(hiding + Game.play("tick 20")).size());
        // The storage outlasts this test, so the buttons are shown again for the other tests.
        QCommandStorage.setButtonsVisible(true);
    }

    @Test
    void shiftClickPutsTheFirstCommandIntoTheChatInput() {
        profileWith(Game.entry(List.of("/give @s diamond", "/say b"), List.of(0, 0), 1, 0));

        String output = Game.play("chat typed", "press left.shift", "click 410 210", "release left.shift", "screen", "key escape");

        // Shift-click sends nothing to the server and only fills the input box.
        assertEquals(List.of(), Game.server(output));
        assertTrue(output.contains("EditBox 4,228 423x12 \"/give @s diamond\""));
    }
}
