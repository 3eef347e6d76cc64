// Stand-in for the game's ChatComponent: prints each chat message.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
