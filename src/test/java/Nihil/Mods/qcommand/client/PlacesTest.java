/*
 * Checks that the active profile is remembered per world and per server address, that a place with
 * no record keeps the current profile, and that leaving stops a running entry.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class PlacesTest {
    @Test
    void eachWorldAndServerGetsBackTheProfileLastChosenThereAndLeavingStopsEntries() throws Exception {
        Path game = Game.start(null);
        CommandProfile first = QCommandStorage.activeProfile();
        CommandProfile work = QCommandStorage.createProfile("Work");
        QCommandStorage.add(first.id(), Game.entry(List.of("/say 1", "/say 2"), List.of(0, 5), 1, 0));

        Game.play("join world alpha", "chat /qcommand profile use Work", "key enter", "join server Example.ORG.");
        assertEquals(work, QCommandStorage.activeProfile());
        Game.play("chat /qcommand profile use Default", "key enter", "join world alpha");
        assertEquals(work, QCommandStorage.activeProfile());
        // example.org:25565 is the same place as Example.ORG., so Default, chosen there, comes
        // back.
        Game.play("join server example.org:25565");
        assertEquals(first, QCommandStorage.activeProfile());

        // The entry sends /say 1 at tick 0 and /say 2 at tick 5; leaving after 2 ticks means /say
        // 2 never goes out.
        List<String> sent = Game.server(Game.play("chat", "click 410 210", "tick 2", "leave", "join world beta", "tick 10"));
        assertEquals(1, sent.size());

        Game.play("join server bad:port");
        // An address that does not parse is saved under server.invalid:25565.
        assertTrue(Files.readString(game.resolve("config/qcommand-client.json")).contains("\"server:server.invalid:25565\""));
    }
}
