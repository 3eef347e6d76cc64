/*
 * Tests the client profile store against its JSON file in a per-test temporary folder. It covers
 * turning an old command list into profiles with a numbered backup, refusing to save after a
 * failed load, repairing repeated ids and names, the name rules, duplicating and deleting, and a
 * remembered profile per place. Every test builds its store through store(), which can first write
 * the file and gives the store a callback that counts profile switches. Because store() always
 * uses the same path, a second store made in a test reads what the first one saved.
 */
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
    /**
     * JUnit makes a fresh, empty folder for each test, so no file or backup carries over from one
     * test to another.
     */
    @TempDir
    Path directory;
    private int switches;

    private QCommandProfileStore store(String content) throws IOException {
        Path file = directory.resolve("qcommand-client.json");
        // A null content leaves no file, so the store starts as on a first launch.
        if (content != null) {
            Files.writeString(file, content);
        }
        return new QCommandProfileStore(file, () -> switches++);
    }

    @Test
    void anOldCommandListBecomesTheDefaultProfileAfterABackupBesideEarlierOnes() throws IOException {
        String old = "{\"commands\": [{\"command\": \"/time set day\"}]}";
        // An earlier backup is put there first, so the migration has to take the next free number,
        // .1, and leave the older file as it was.
        Files.writeString(directory.resolve("qcommand-client.json.pre-profiles.bak"), "earlier");
        QCommandProfileStore store = store(old);

        store.load();

        assertEquals("Default", store.activeProfile().name());
        assertEquals(List.of("/time set day"), store.activeProfile().commands().get(0).allCommands());
        assertEquals("earlier", Files.readString(directory.resolve("qcommand-client.json.pre-profiles.bak")));
        // The numbered backup holds the old file's exact text.
        assertEquals(old, Files.readString(directory.resolve("qcommand-client.json.pre-profiles.1.bak")));
        assertTrue(Files.readString(directory.resolve("qcommand-client.json")).contains("\"schemaVersion\": 2"));
    }

    /**
     * Three cases the store cannot read: a schema newer than 2, JSON cut off inside the array, and
     * version 2 with no profiles list.
     */
    @ParameterizedTest
    @ValueSource(strings = {"{\"schemaVersion\": 3, \"profiles\": []}", "{\"profiles\": [", "{\"schemaVersion\": 2}"})
    void aNewerBrokenOrIncompleteFileIsNeverOverwritten(String content) throws IOException {
        QCommandProfileStore store = store(content);

        assertThrows(IOException.class, store::load);
        // After the failed load, changes in memory still work; only writing them out is blocked.
        store.create("Work");

        IOException refused = assertThrows(IOException.class, store::save);
        assertTrue(refused.getMessage().startsWith("Saving is disabled"));
        // The file still holds exactly the text the test wrote.
        assertEquals(content, Files.readString(directory.resolve("qcommand-client.json")));
    }

    @Test
    void loadingRenewsRepeatedIdsAndNamesAndDropsEmptyEntries() throws IOException {
        // Two profiles share the id x and have names that differ only in case, and the third has a
        // blank name. The second holds one entry with only a blank command and one in the older
        // single "command" form.
        QCommandProfileStore store = store("""
                {"schemaVersion": 2, "activeProfileId": "x", "profiles": [
                  {"id": "x", "name": "Work", "commands": []},
                  {"id": "x", "name": "work", "commands": [{"commands": [" "]}, {"command": "/a"}]},
                  {"name": " ", "commands": []}]}
                """);

        store.load();

        // The repeated name gets " (2)" and the blank one becomes "Profile", while the first keeps
        // its own.
        assertEquals(List.of("Work", "work (2)", "Profile"), store.profiles().stream().map(CommandProfile::name).toList());
        assertEquals(3, store.profiles().stream().map(CommandProfile::id).distinct().count());
        assertEquals(List.of("/a"), store.profiles().get(1).commands().get(0).allCommands());
        // The blank-only entry was dropped, leaving only the one read from "command".
        assertEquals(1, store.profiles().get(1).commands().size());
    }

    @Test
    void namesAreTrimmedShortWithoutControlCharactersAndUniqueIgnoringCase() throws IOException {
        QCommandProfileStore store = store(null);

        CommandProfile work = store.create("  Work  ");
        assertEquals("Work", work.name());
        // 48 characters is the longest name allowed; the 49 below is refused.
        assertEquals(48, store.create("x".repeat(48)).name().length());
        // The refused names are a blank one, a name that is too long, one with a tab inside, and
        // Work again with other case and spaces.
        for (String refused : List.of(" ", "x".repeat(49), "a\tb", " WORK ")) {
            assertThrows(IllegalArgumentException.class, () -> store.create(refused), refused);
        }
        // A profile may take its own name in another case, since the only name it would clash with
        // is its own.
        store.rename(work.id(), "WORK");
        assertEquals("WORK", work.name());
    }

    @Test
    void aDuplicateIsIndependentAndTheLastProfileIsKept() throws IOException {
        QCommandProfileStore store = store(null);
        CommandProfile source = store.activeProfile();
        store.add(source.id(), new CommandEntry("/a"));

        CommandProfile copy = store.duplicate(source.id(), "Copy");
        // Changing the copy's entry must leave the source's entry as it was, so the copy holds
        // entries of its own.
        copy.commands().get(0).setCommands(List.of("/b"));
        // Deleting the active source makes the copy active, which the next assertion reads.
        store.delete(source.id());

        assertEquals(List.of("/b"), store.activeProfile().commands().get(0).allCommands());
        assertEquals(List.of("/a"), source.commands().get(0).allCommands());
        assertThrows(IllegalArgumentException.class, () -> store.delete(copy.id()));
    }

    @Test
    void aPlaceGetsBackTheProfileChosenThereAndADeletedOneFallsBackToTheFirst() throws IOException {
        QCommandProfileStore store = store(null);
        CommandProfile first = store.activeProfile();
        CommandProfile work = store.create("Work");
        CommandProfile play = store.create("Play");

        // The expected 3 switches are using Work, using Play, and coming back to world:a. Leaving
        // a place and entering world:b, which keeps the Play already active, change nothing.
        store.enterContext("world:a");
        store.use(work.id());
        store.leaveContext();
        store.use(play.id());
        store.enterContext("world:b");
        assertEquals(play, store.activeProfile());
        store.enterContext("world:a");
        assertEquals(work, store.activeProfile());
        assertEquals(3, switches);

        // world:b brings back Play, and then Work is deleted while world:a still remembers it.
        store.enterContext("world:b");
        store.delete(work.id());
        store.enterContext("world:a");
        // world:a's remembered profile is gone, so the first profile takes its place.
        assertEquals(first, store.activeProfile());

        store.save();
        // A new store on the same file stands for the game starting again, and it must still know
        // world:b's choice.
        QCommandProfileStore restarted = store(null);
        restarted.load();
        restarted.enterContext("world:b");
        assertEquals("Play", restarted.activeProfile().name());
    }
}
