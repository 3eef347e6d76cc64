package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class QCommandProfileStoreTest {
    @TempDir
    Path directory;

    private QCommandProfileStore store(String content) throws IOException {
        Path file = directory.resolve("qcommand-client.json");
        if (content != null) {
            Files.writeString(file, content);
        }
        return new QCommandProfileStore(file, () -> { });
    }

    @Test
    void anOldCommandListBecomesTheDefaultProfileAfterABackupBesideEarlierOnes() throws IOException {
        String old = "{\"commands\": [{\"command\": \"/time set day\"}]}";
        Files.writeString(directory.resolve("qcommand-client.json.pre-profiles.bak"), "earlier");
        QCommandProfileStore store = store(old);

        store.load();

        assertEquals("Default", store.activeProfile().name());
        assertEquals(List.of("/time set day"), store.activeProfile().commands().get(0).allCommands());
        assertEquals("earlier", Files.readString(directory.resolve("qcommand-client.json.pre-profiles.bak")));
        assertEquals(old, Files.readString(directory.resolve("qcommand-client.json.pre-profiles.1.bak")));
        assertTrue(Files.readString(directory.resolve("qcommand-client.json")).contains("\"schemaVersion\": 2"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"{\"schemaVersion\": 3, \"profiles\": []}", "{\"profiles\": [", "{\"schemaVersion\": 2}"})
    void aNewerBrokenOrIncompleteFileIsNeverOverwritten(String content) throws IOException {
        QCommandProfileStore store = store(content);

        assertThrows(IOException.class, store::load);
        store.create("Work");

        IllegalStateException refused = assertThrows(IllegalStateException.class, store::save);
        assertTrue(refused.getMessage().startsWith("Saving is disabled"));
        assertEquals(content, Files.readString(directory.resolve("qcommand-client.json")));
    }
}
