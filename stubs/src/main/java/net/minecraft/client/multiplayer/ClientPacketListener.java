// Stand-in for the game's ClientPacketListener: client commands run here, the rest is printed as reaching the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.ClientCommandHandler;

public class ClientPacketListener {
    public void sendCommand(String command) {
        if (!ClientCommandHandler.runCommand(command)) {
            System.out.println("[server] tick " + Minecraft.getInstance().getTickCount() + ": /" + command);
        }
    }

    public void sendChat(String message) {
        System.out.println("[server] tick " + Minecraft.getInstance().getTickCount() + ": <chat> " + message);
    }
}
