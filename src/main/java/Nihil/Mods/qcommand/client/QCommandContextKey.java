/*
 * Builds the string keys that identify the world or server a storage context belongs to. World
 * keys are the absolute, normalized save path, lowercased on Windows, after a "world:" prefix.
 * Server keys parse the address with a default port of 25565, put IP literals in canonical form,
 * convert other host names to lowercase ASCII without a trailing dot, and return
 * "server:host:port". Blank or unparsable addresses give null.
 */
package Nihil.Mods.qcommand.client;

import com.google.common.net.HostAndPort;
import com.google.common.net.InetAddresses;

import java.io.File;
import java.net.IDN;
import java.nio.file.Path;
import java.util.Locale;

final class QCommandContextKey {
    private QCommandContextKey() {
    }

    static String world(Path saveFolder) {
        String path = saveFolder.toAbsolutePath().normalize().toString();
        // Windows paths are case-insensitive
        if (File.separatorChar == '\\') {
            path = path.toLowerCase(Locale.ROOT);
        }
        return "world:" + path;
    }

    static String server(String address) {
        if (address == null || address.isBlank()) {
            return null;
        }

        try {
            // E.g. "Example.COM." becomes "server:example.com:25565", and an address that already
            // names a port keeps it.
            HostAndPort parsed = HostAndPort.fromString(address.trim()).withDefaultPort(25565);
            String host = parsed.getHost();
            if (InetAddresses.isInetAddress(host)) {
                // IP literals are written in one canonical form, so different spellings of the
                // same IPv6 address give the same key.
                host = InetAddresses.toAddrString(InetAddresses.forString(host));
            } else {
                host = IDN.toASCII(host).toLowerCase(Locale.ROOT);
                if (host.endsWith(".")) {
                    host = host.substring(0, host.length() - 1);
                }
            }
            // fromParts adds brackets around an IPv6 host, e.g. "server:[::1]:25565".
            return host.isBlank() ? null : "server:" + HostAndPort.fromParts(host, parsed.getPort());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
