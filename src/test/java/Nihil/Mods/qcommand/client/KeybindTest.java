/*
 * Checks keyboard triggers for entries bound to K: the exact set of held modifiers picks the
 * entry, the first match wins, a held key repeats, and a change of modifiers or an open screen
 * stops it.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeybindTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
        Game.play("join world keys");
    }

    /**
     * A new active profile whose entries are bound to K with the given modifier bits.
     */
    private static void boundToK(int... modifiers) {
        // The nanoTime suffix keeps each profile name unique across calls.
        CommandProfile profile = Game.profile("Keys " + System.nanoTime());
        for (int i = 0; i < modifiers.length; i++) {
            CommandEntry entry = new CommandEntry("/say " + i);
            entry.keyName = "key.keyboard.k";
            entry.keyModifiers = modifiers[i];
            QCommandStorage.add(profile.id(), entry);
        }
    }

    @Test
    void aKeyWithItsModifiersRunsTheFirstMatchingEntryAndHoldingRepeatsIt() {
        boundToK(0, 2, 2);

        List<String> sent = Game.server(Game.play("key k ctrl", "key k", "key k shift",
                "press k ctrl", "tick 8", "release k", "tick 8", "chat", "key k ctrl", "key escape"));

        // Ctrl+K runs /say 1 rather than the later /say 2, plain K runs /say 0, Shift+K matches
        // nothing, holding Ctrl+K for 8 ticks adds one repeat, and Ctrl+K with chat open sends
        // nothing.
        assertEquals(List.of("/say 1", "/say 0", "/say 1", "/say 1"),
                sent.stream().map(line -> line.substring(line.indexOf('/'))).toList());
    }

    @Test
    void aHeldKeyStopsWhenItsModifiersChangeOrAScreenOpens() {
        boundToK(2);

        assertEquals(1, Game.server(Game.play("press k ctrl", "press left.shift", "tick 20", "release left.shift",
                "release k")).size());
        assertEquals(1, Game.server(Game.play("press k ctrl", "chat", "tick 20", "key escape", "release k")).size());
    }
}
