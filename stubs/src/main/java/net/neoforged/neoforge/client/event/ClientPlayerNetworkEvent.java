// Stand-in for the loader's ClientPlayerNetworkEvent: the player joining and leaving a world or server.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;
    private final Connection connection;

    /**
     * Unlike the loader's event, this stub carries no MultiPlayerGameMode.
     */
    protected ClientPlayerNetworkEvent(LocalPlayer player, Connection connection) {
        this.player = player;
        this.connection = connection;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public Connection getConnection() {
        return connection;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player, Connection connection) {
            super(player, connection);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player, Connection connection) {
            super(player, connection);
        }
    }
}
