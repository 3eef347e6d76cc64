// Stand-in for the game's LocalPlayer: the player's connection and its system messages.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
