/*
 * Checks the keys that name a place: a world by its normalized absolute save path, a server by a
 * normalized host and port, and no key for an address that does not parse.
 */
package Nihil.Mods.qcommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.NullSource;
import org.junit.jupiter.params.provider.ValueSource;

class QCommandContextKeyTest {
    @Test
    void aWorldIsKeyedByItsWholeSaveFolderPath() {
        assertEquals("world:" + Path.of("saves/alpha").toAbsolutePath(), QCommandContextKey.world(Path.of("saves/beta/../alpha/.")));
    }

    @ParameterizedTest
    @CsvSource({
        "Example.ORG.,              server:example.org:25565",
        "example.org:25565,         server:example.org:25565",
        "EXAMPLE.org:1234,          server:example.org:1234",
        "bücher.example,            server:xn--bcher-kva.example:25565",
        "[0:0:0:0:0:0:0:1],         server:[::1]:25565",
        "[::1]:25566,               server:[::1]:25566",
        "127.0.0.1,                 server:127.0.0.1:25565"})
    void aServerIsOnePlaceHoweverItsAddressIsSpelled(String address, String key) {
        // Host names are lowercased, a trailing dot is dropped, non-ASCII names take their xn--
        // form, IPv6 addresses are compressed in brackets and a missing port becomes 25565.
        assertEquals(key, QCommandContextKey.server(address));
    }

    @ParameterizedTest
    @NullSource
    @ValueSource(strings = {" ", "host:abc", "host:99999", "[::1", ":25565"})
    void anAddressThatDoesNotParseHasNoKey(String address) {
        // Rejected: null, blank, a port that is not a number or is above 65535, an unclosed
        // bracket and an empty host.
        assertNull(QCommandContextKey.server(address));
    }
}
