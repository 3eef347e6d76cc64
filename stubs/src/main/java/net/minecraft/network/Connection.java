// Stand-in for the game's Connection: in memory to a singleplayer world, or to a server's address.
package net.minecraft.network;

import java.net.SocketAddress;

public class Connection {
    private final SocketAddress remoteAddress;

    /**
     * A null address makes the in-memory connection of a singleplayer world.
     */
    public Connection(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public boolean isMemoryConnection() {
        return remoteAddress == null;
    }

    public SocketAddress getRemoteAddress() {
        return remoteAddress;
    }
}
