/*
 * Starts the game with a settings file, then checks that the profile named by activeProfileId is
 * active, that its entry was read, and that its button appears in chat after joining a world.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void theLoadedModReadsItsSettingsAndListensOnTheGameBus() throws Exception {
        // Work is listed second, so its being active shows the id decides.
        Game.start("""
                {"schemaVersion": 2, "activeProfileId": "w", "buttonsVisible": true, "profiles": [
                  {"id": "d", "name": "Default", "commands": []},
                  {"id": "w", "name": "Work", "commands": [{"commands": ["/say hi"], "ticks": [0]}]}]}
                """);

        assertEquals("Work", QCommandStorage.activeProfile().name());
        assertEquals(List.of("/say hi"), QCommandStorage.commands().get(0).allCommands());
        assertTrue(Game.play("join world w", "chat", "screen").contains("QCommandButton 403,204"));
    }
}
